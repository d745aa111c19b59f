/*
 * Robolectric tests of how the screens gate and load ads through the FastSave flags: REMOVE_ADS,
 * GOOGLE_PLAY_STORE_USERS_ONLY, EEA_USER, and the two consent flags that ConstantMethod writes.
 * Each test writes its flags before it builds a screen. It then reads the ad container's
 * visibility and counts native-ad log lines as ad requests. The consent tests answer the dialog
 * through the shadow, then check the stored answer and that the screen asks only once.
 */
package com.zenmebex.auto.network.refresher.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenmebex.auto.network.refresher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {
    /**
     * The flags are written through this before a screen is built, because the assertions expect
     * the screen to act on them during setup.
     */
    private final FastSave settings = FastSave.getInstance();

    /**
     * Returns the View visibility constant of the ad container, which is compared against GONE or
     * VISIBLE below.
     */
    private static int adArea(ActivityController<? extends android.app.Activity> screen) {
        return screen.get().findViewById(R.id.ad_layout).getVisibility();
    }

    /**
     * Used as the count of native ad requests. Each check expects 0 before a request and 1 after
     * one.
     */
    private static int adRequests() {
        return ShadowLog.getLogsForTag("Unified Native:").size();
    }

    @Test
    public void adsRemovedOrOfflineHideTheAdArea() {
        // The Play Store flag is set so that REMOVE_ADS alone is what hides the area, since the
        // next test shows the area is hidden without that flag anyway.
        settings.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        settings.saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(PhoneInfoActivity.class).setup()));

        settings.saveBoolean("REMOVE_ADS", false);
        // ConstantMethod.isOnline treats a null active network as offline. Ads are now allowed,
        // but the area must still be hidden and nothing requested.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(PhoneInfoActivity.class).setup()));
        assertEquals(0, adRequests());
    }

    @Test
    public void adsLoadOnlyForPlayStoreUsers() {
        // With no flags written, nothing is shown and nothing is requested.
        assertEquals(View.GONE, adArea(Robolectric.buildActivity(PhoneInfoActivity.class).setup()));
        assertEquals(0, adRequests());

        // Only this flag changes, and the area turns visible with exactly one request.
        settings.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        assertEquals(View.VISIBLE, adArea(Robolectric.buildActivity(PhoneInfoActivity.class).setup()));
        assertEquals(1, adRequests());
    }

    @Test
    public void eeaUserIsAskedOnceAndTheAnswerIsFollowed() {
        // An EEA user with ads allowed. The consent dialog appears during setup, and the area is
        // shown, but no ad is requested before an answer.
        settings.saveBoolean("EEA_USER", true);
        settings.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<SignalInfoActivity> screen = Robolectric.buildActivity(SignalInfoActivity.class).setup();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals(View.VISIBLE, adArea(screen));
        assertEquals(0, adRequests());

        // The negative button is "No", which ConstantMethod stores as SHOW_NON_PERSONALIZE_ADS
        // true, and it also sets ADS_CONSENT_SET. Idling the looper runs the queued click work.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getBoolean("ADS_CONSENT_SET", false));
        assertTrue(settings.getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // On resume the stored answer is found. No second dialog appears, because the latest
        // dialog is still the first, and the single ad request now happens.
        screen.pause().resume();
        assertSame(question, ShadowAlertDialog.getLatestDialog());
        assertEquals(1, adRequests());
    }

    @Test
    public void consentingUserGetsPersonalisedAds() {
        // Without the Play Store flag, the home screen still asks an EEA user, and "Yes" stores
        // personalised ads.
        settings.saveBoolean("EEA_USER", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getBoolean("ADS_CONSENT_SET", false));
        // The default of true means only a stored false can pass, just as the default of false
        // above proves the consent flag was written.
        assertFalse(settings.getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
    }

    @Test
    public void homeScreenGoesOnAtOnceWhenNoInterstitialHasLoaded() {
        // Ads are allowed and no consent is needed. The test expects a tile tap to start
        // PhoneInfoActivity at once, with no interstitial shown first.
        settings.saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        // After setup the banner container holds exactly one view.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ad_layout_banner)).getChildCount());
        home.findViewById(R.id.rl_device_info).performClick();
        assertEquals(PhoneInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back on the home screen, the new banner replaces the old one.
        screen.pause().resume();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ad_layout_banner)).getChildCount());
    }
}
