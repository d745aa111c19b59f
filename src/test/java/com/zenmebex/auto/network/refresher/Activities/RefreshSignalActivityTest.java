/*
 * Robolectric tests of the signal-refresh screen, run on the looper's virtual clock. Each refresh
 * test sets the Wi-Fi and mobile states, picks a mode and confirms the dialog. It then advances
 * the main looper in steps and checks the status text after each one, so the expected times add
 * up: for example, 200 + 3800 + 3000 + 10000 = 17000 ms until the setting text. Reported GSM
 * signal strengths change when the later texts appear, and whether the run ends in success or
 * failure.
 */
package com.zenmebex.auto.network.refresher.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.zenmebex.auto.network.refresher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RefreshSignalActivityTest {
    private RefreshSignalActivity activity;
    private TextView status;

    /**
     * Before each test, an ITelephony proxy is registered that answers asBinder with a new Binder
     * and every other call with null. Then the screen is built and the operator named "Carrier",
     * which the setting and success texts are expected to contain.
     */
    @Before
    public void setUp() {
        // A phone has a telephony service, which the host leaves out.
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, (ITelephony) Proxy.newProxyInstance(
                ITelephony.class.getClassLoader(), new Class<?>[]{ITelephony.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder() : null));
        activity = Robolectric.buildActivity(RefreshSignalActivity.class).setup().get();
        // This view holds the status text that every check reads.
        status = activity.findViewById(R.id.tv_no_network);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
    }

    /** Wi-Fi connected and the active network, with mobile data idle; or Wi-Fi down and data up. */
    private void connectWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, connected);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, !connected);
        // Both per-type infos and the active one are set. Exactly one of them is connected, and
        // that one is active.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : mobile);
    }

    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Picks the mode, taps the main button, confirms the dialog with Yes, and runs the queued
     * main-thread work.
     */
    private void pressYes(int modeButton) {
        activity.findViewById(modeButton).performClick();
        activity.findViewById(R.id.iv_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void after(long ms) {
        // Advances the looper's clock by ms and runs everything due by then, so successive calls
        // add up to the time elapsed since the confirmation.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void assertStatus(String expected) {
        assertEquals(expected, status.getText().toString());
    }

    private String setting() {
        // The expected setting text is the two string parts around the operator name set in setUp.
        return activity.getString(R.string.status_setting_part1) + " Carrier " + activity.getString(R.string.status_setting_part2);
    }

    private String success() {
        return activity.getString(R.string.status_success_part1) + " Carrier " + activity.getString(R.string.status_success_part2);
    }

    private void reportGsmSignal(int rssiDbm) {
        // Reports one GSM cell whose RSSI is the given dBm value.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiDbm).build())).build());
    }

    @Test
    public void modeButtonsPickMarkerImageAndText() {
        // Each row holds a mode button, its marker view, and the main button's drawable for that
        // mode.
        int[][] modes = {
                {R.id.btn_data_refresh, R.id.iv_btn_data_refresh, R.drawable.data_btn},
                {R.id.btn_all_refresh, R.id.iv_btn_all_refresh, R.drawable.both_btn},
                {R.id.btn_wifi_refresh, R.id.iv_btn_wifi_refresh, R.drawable.wifi_btn}};
        String[] texts = {"Click on the Data button to refresh Data.", "Click on the button to refresh both Wifi and Data.",
                "Click on the Wifi button to refresh Wifi."};
        for (int i = 0; i < modes.length; i++) {
            activity.findViewById(modes[i][0]).performClick();
            for (int[] mode : modes) {
                // Exactly the chosen mode's marker is visible, and the others are GONE.
                assertEquals(mode == modes[i] ? View.VISIBLE : View.GONE, activity.findViewById(mode[1]).getVisibility());
            }
            // The main button's image is told apart by the resource id its background was created
            // from.
            assertEquals(modes[i][2], shadowOf(activity.findViewById(R.id.iv_btn).getBackground()).getCreatedFromResId());
            assertStatus(texts[i]);
        }
    }

    @Test
    public void wifiRefreshRunsItsStepsWhenWifiIsOn_andAsksToEnableItWhenOff() {
        // With Wi-Fi on, the Wi-Fi mode's steps appear by 200, 4000, 7000 and 17000 ms: stopping,
        // getting the list, finding, then done.
        connectWifi(true);
        pressYes(R.id.btn_wifi_refresh);
        after(200);
        assertStatus("Stopping current connection...");
        after(3800);
        assertStatus("Getting list of WiFi info...");
        after(3000);
        assertStatus("Finding best WiFi Network...");
        after(10000);
        assertStatus("Done! You are now connected with best network we found.");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // After the run, Wi-Fi is left enabled.
        assertTrue(wifi.isWifiEnabled());

        // With Wi-Fi switched off, confirming the Wi-Fi mode only shows a toast asking to enable
        // it.
        wifi.setWifiEnabled(false);
        pressYes(R.id.btn_wifi_refresh);
        assertEquals("Please enable Wifi !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataRefreshOffWifiRunsItsStepsToSuccess() {
        // Wi-Fi down and mobile data active.
        connectWifi(false);
        long start = System.nanoTime();
        pressYes(R.id.btn_data_refresh);
        // Mobile data is switched off and back on without holding the main thread.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
        // Cumulative times: stopping by 200 ms, getting by 4 s, finding by 7 s, setting by 17 s
        // and success by 29 s. Success is still shown at 89 s.
        after(200);
        assertStatus(activity.getString(R.string.status_stopping));
        after(3800);
        assertStatus(activity.getString(R.string.status_getting));
        after(3000);
        assertStatus(activity.getString(R.string.status_finding));
        after(10000);
        assertStatus(setting());
        after(12000);
        assertStatus(success());
        after(60000);
        assertStatus(success());
    }

    @Test
    public void refreshOnWifiWithoutAGoodSignalEndsInFailure() {
        // Data mode while on Wi-Fi, with a weak signal of -111 dBm reported just after confirming.
        connectWifi(true);
        pressYes(R.id.btn_data_refresh);
        reportGsmSignal(-111);
        // At 69 s the setting text still shows, and by 70 s it has turned into status_fail2.
        after(69000);
        assertStatus(setting());
        after(1000);
        assertStatus(activity.getString(R.string.status_fail2));
    }

    @Test
    public void goodSignalReplaysTheRestSooner() {
        connectWifi(true);
        // Both mode while on Wi-Fi. By 5 s the getting text shows, matching the unhurried
        // timeline.
        pressYes(R.id.btn_all_refresh);
        after(5000);
        assertStatus(activity.getString(R.string.status_getting));
        // A stronger signal of -73 dBm is reported mid-run. From here the setting text is reached
        // by 10 s and success 2 s later, against 17 s and 29 s in the data run off Wi-Fi.
        reportGsmSignal(-73);
        after(4000);
        assertStatus(activity.getString(R.string.status_finding));
        after(1000);
        assertStatus(setting());
        after(2000);
        assertStatus(success());
        // Success holds for 70 s more, 82 s in all.
        after(70000);
        assertStatus(success());
    }

    @Test
    public void backOpensHomeScreen() {
        // The back icon starts the home screen and finishes this one.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
