/*
 * Robolectric tests for the screen that shows Wi-Fi and per-SIM details in one fragment container,
 * with one button for each source. setUp fills the shadow services with one Wi-Fi connection, two
 * ready SIM slots, two subscriptions, device ids, network types and cell data, but only builds the
 * activity. Each test may then change those shadows before open() runs the lifecycle, and asserts
 * which fragment is shown, the texts it fills in and the state of the buttons. pick and shown go
 * through the framework fragment manager.
 */
package com.zenmebex.auto.network.refresher.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zenmebex.auto.network.refresher.Fragments.Sim1Fragment;
import com.zenmebex.auto.network.refresher.Fragments.Sim2Fragment;
import com.zenmebex.auto.network.refresher.Fragments.WifiFragment;
import com.zenmebex.auto.network.refresher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignalInfoActivityTest {
    /**
     * JUnit makes a new instance for each test, so these fields are fresh per test; wifi is the
     * application's manager, which the tests use to turn Wi-Fi off before open().
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private ActivityController<SignalInfoActivity> controller;
    private SignalInfoActivity activity;

    @Before
    public void setUp() {
        // Granted before the activity exists, so it runs with both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("12:34:56:78:9a:bc");
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(info).setRssi(-60);
        shadowOf(info).setLinkSpeed(72);
        // With this connection and Wi-Fi left enabled, the default case opens on the Wi-Fi
        // fragment; the test expects RSSI -60 to be shown as "80%".
        shadowOf(wifi).setConnectionInfo(info);

        TelephonyManager appPhone = app.getSystemService(TelephonyManager.class);
        // SIM states go on the application's manager, while device ids, network types and cells go
        // on the manager the activity looks up; a test that changes either must use that same
        // instance.
        shadowOf(appPhone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(appPhone).setSimState(1, TelephonyManager.SIM_STATE_READY);
        // The operator code the tests expect is MCC followed by MNC, for example "234" and "15"
        // giving "23415", and data roaming 1 is shown as "ON" while 0 is shown as "OFF".
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("First Mobile")
                        .setCountryIso("in").setIccId("8991000000000000001").setMcc("404").setMnc("05").setDataRoaming(0)
                        .buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Second Mobile")
                        .setCountryIso("gb").setIccId("8944000000000000002").setMcc("234").setMnc("15").setDataRoaming(1)
                        .buildSubscriptionInfo());

        // buildActivity only creates the activity, without calling onCreate, so tests can still
        // change shadows between setUp and open().
        controller = Robolectric.buildActivity(SignalInfoActivity.class);
        TelephonyManager phone = controller.get().getSystemService(TelephonyManager.class);
        shadowOf(phone).setDeviceId(0, "356938035643809");
        shadowOf(phone).setDeviceId(1, "356938035643817");
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // The second SIM is on 2G while the default SIM is on LTE.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        // A separate manager for subscription 2, built through its (Context, int) constructor by
        // reflection, so it can report its own network type; the test expects EDGE to be shown as
        // "2G".
        TelephonyManager secondSim = ReflectionHelpers.callConstructor(TelephonyManager.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(int.class, 2));
        shadowOf(secondSim).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(2, secondSim);
        // Slot 0's serving cell and a neighbour, then slot 1's serving cell
        shadowOf(phone).setAllCellInfo(Arrays.<CellInfo>asList(lteCell(-85), CellInfoLteBuilder.newBuilder().setRegistered(false).build(), lteCell(-101)));
    }

    /**
     * A registered LTE cell whose signal strength carries only the given RSRP.
     */
    private static CellInfo lteCell(int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
    }

    /**
     * Flushing pending transactions makes the new fragment attached and its views filled before
     * the caller asserts on them.
     */
    private void pick(int sourceButton) {
        activity.findViewById(sourceButton).performClick();
        activity.getFragmentManager().executePendingTransactions();
    }

    private void open() {
        // setup() runs create, start, resume and makes the activity visible; any shadow changes
        // must come before this call.
        activity = controller.setup().get();
    }

    /**
     * Looks the view up in the whole activity, so it finds the field of whichever fragment is
     * shown; an id not in that fragment fails with a NullPointerException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails with a NullPointerException if no fragment is in the container.
     */
    private Class<?> shown() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment).getClass();
    }

    @Test
    public void wifiOnOpensOnTheWifiFragment() {
        open();
        assertEquals(WifiFragment.class, shown());
        assertEquals("\"HomeNet\"", text(R.id.tv_wifi_name_value));
        assertEquals("80%", text(R.id.tv_wifi_percentage_value));
        assertEquals("12:34:56:78:9a:bc", text(R.id.tv_bssid_value));
        assertEquals("02:11:22:33:44:55", text(R.id.tv_mac_address_value));
        assertEquals("72 Mbps", text(R.id.tv_link_speed_value));
        assertEquals("-60 dB", text(R.id.tv_wifi_rssi_value));
        assertFalse(activity.findViewById(R.id.btn_wifi).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_sim1).isEnabled());
    }

    @Test
    public void buttonsSwitchBetweenTheSources() {
        open();
        pick(R.id.btn_sim2);
        assertEquals(Sim2Fragment.class, shown());
        assertEquals("Second Mobile", text(R.id.tv_operator_value));
        assertEquals("356938035643817", text(R.id.tv_imei_number_value));
        assertEquals("8944000000000000002", text(R.id.tv_serial_number_value));
        assertEquals("23415", text(R.id.tv_operator_code_value));
        assertEquals("2G", text(R.id.tv_network_type_value));
        assertEquals("GB", text(R.id.tv_country_iso_value));
        assertEquals("ON", text(R.id.tv_data_roaming_value));
        assertEquals("-101 Dbm", text(R.id.tv_signal_strength_value));
        assertFalse(activity.findViewById(R.id.btn_sim2).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_wifi).isEnabled());

        pick(R.id.btn_sim1);
        assertEquals(Sim1Fragment.class, shown());
        assertEquals("First Mobile", text(R.id.tv_operator_value));
        assertEquals("356938035643809", text(R.id.tv_imei_number_value));
        assertEquals("40405", text(R.id.tv_operator_code_value));
        assertEquals("4G", text(R.id.tv_network_type_value));
        assertEquals("IN", text(R.id.tv_country_iso_value));
        assertEquals("OFF", text(R.id.tv_data_roaming_value));
        assertEquals("-85 Dbm", text(R.id.tv_signal_strength_value));

        // Back to a fragment already on the back stack
        activity.findViewById(R.id.btn_wifi).performClick();
        // No pending transactions are flushed after this click, so the test expects the return to
        // a fragment on the back stack to take effect at once.
        assertEquals(WifiFragment.class, shown());
        assertEquals("\"HomeNet\"", text(R.id.tv_wifi_name_value));
        assertFalse(activity.findViewById(R.id.btn_wifi).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_sim1).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_sim2).isEnabled());
    }

    @Test
    public void secondSimWithoutImeiOrServingCellShowsDashes() {
        TelephonyManager phone = controller.get().getSystemService(TelephonyManager.class);
        shadowOf(phone).setDeviceId(1, null);
        shadowOf(phone).setAllCellInfo(Arrays.<CellInfo>asList(lteCell(-85)));
        open();
        pick(R.id.btn_sim2);
        assertEquals("Second Mobile", text(R.id.tv_operator_value));
        assertEquals("-", text(R.id.tv_imei_number_value));
        assertEquals("-", text(R.id.tv_signal_strength_value));
    }

    @Test
    public void wifiOffOpensOnSim1_andOnlyAvailableSourcesHaveButtons() {
        wifi.setWifiEnabled(false);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        open();
        assertEquals(Sim1Fragment.class, shown());
        assertEquals("First Mobile", text(R.id.tv_operator_value));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_wifi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sim1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sim2).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_sim1).isEnabled());
    }

    @Test
    public void onlySecondSimReadyOpensOnSim2() {
        wifi.setWifiEnabled(false);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        open();
        assertEquals(Sim2Fragment.class, shown());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sim1).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_sim2).isEnabled());
    }

    @Test
    public void backOpensHomeScreen() {
        open();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
