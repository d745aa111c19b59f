/*
 * Robolectric tests for the start and home screens: the start screen asks for three permissions in
 * a fixed order and its button opens home, while each tile on home opens its own screen and both
 * back routes lead to the start screen. The home test runs twice, with REMOVE_ADS saved as true
 * and as false, relying on FastSave having been initialised before any screen opens.
 */
package com.zenmebex.auto.network.refresher.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenmebex.auto.network.refresher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * getNextStartedActivity takes the oldest intent still queued, so each click must be checked
     * right after it; with none queued, the call fails with a NullPointerException.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startAsksForPermissionsAndItsButtonOpensHomeScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The comparison is on a list, so the three permissions must be requested in exactly this
        // order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions));
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(start));
    }

    @Test
    public void tilesOpenTheirScreensAndBackOpensStart_withAndWithoutAds() {
        // The flag is saved before each home screen is built, so that screen reads the value of
        // the current round.
        for (boolean removeAds : new boolean[]{true, false}) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", removeAds);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById(R.id.rl_refresh_network).performClick();
            assertEquals(RefreshSignalActivity.class.getName(), nextScreen(home));
            home.findViewById(R.id.rl_test_network).performClick();
            assertEquals(NetworkTesterActivity.class.getName(), nextScreen(home));
            home.findViewById(R.id.rl_device_info).performClick();
            assertEquals(PhoneInfoActivity.class.getName(), nextScreen(home));
            home.findViewById(R.id.rl_network_info).performClick();
            assertEquals(SignalInfoActivity.class.getName(), nextScreen(home));
            home.findViewById(R.id.iv_back).performClick();
            assertEquals(StartActivity.class.getName(), nextScreen(home));
            // Both the back icon and the system back key are expected to lead to StartActivity.
            home.onBackPressed();
            assertEquals(StartActivity.class.getName(), nextScreen(home));
        }
    }
}
