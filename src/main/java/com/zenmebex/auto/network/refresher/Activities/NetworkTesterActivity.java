/*
 * Runs a chain of network testers on a worker thread and shows the active connection type, with a
 * native ad panel underneath. A single image button toggles between starting and stopping:
 * starting snapshots which testers are active and runs them in list order. Stopping sets a
 * volatile flag that the worker reads between tests. However the worker ends, cleanup is posted
 * back to the UI thread to reset the running state, call each tester's cleanup and restore the
 * start image. On every resume, stored preference flags choose between loading a native ad,
 * starting a consent process or hiding the ad area.
 */
package com.zenmebex.auto.network.refresher.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Constant;
import com.zenmebex.auto.network.refresher.Utils.ConstantMethod;
import com.zenmebex.auto.network.refresher.Views.AppTextViewMedium;
import com.zenmebex.auto.network.refresher.tester.Download100kbTester;
import com.zenmebex.auto.network.refresher.tester.Download10kbTester;
import com.zenmebex.auto.network.refresher.tester.Download1mbTester;
import com.zenmebex.auto.network.refresher.tester.HostResolutionTester;
import com.zenmebex.auto.network.refresher.tester.Tester;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkTesterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True from the tap that starts a run until the finishing runnable executes; it is read and
     * written only on the UI thread.
     */
    private boolean running = false;
    /**
     * Volatile because the UI thread writes it and the worker thread reads it after each test.
     */
    private volatile boolean bWantStop = false;
    /**
     * List order is the run order. The worker stops at the first active tester that fails, so
     * later testers are skipped after a failure.
     */
    private List<Tester> testers;
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;
    RelativeLayout rel_native_ad;
    ImageView iv_back;
    AppTextViewMedium tv_network_type;
    /**
     * Set to this activity on every resume and handed to the consent process as the activity
     * argument.
     */
    public Activity network_tester_activity;
    ImageView iv_start_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host resolution is added first, then the downloads, so the lookup result is measured
        // before any transfer.
        testers = new ArrayList<>();
        testers.add(new HostResolutionTester());
        testers.add(new Download10kbTester());
        testers.add(new Download100kbTester());
        testers.add(new Download1mbTester());

        setContentView(R.layout.activity_storage_info);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.orenge));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.orenge));
        }

        iv_start_test = findViewById(R.id.iv_start_test);
        iv_start_test.setOnClickListener(new StartTestClickListener());
        // Each tester binds its own views from the layout that was just set, so this must follow
        // setContentView.
        for (final Tester tester : testers) {
            tester.setupViews(this);
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this)
        ;
        tv_network_type = findViewById(R.id.tv_network_type);

        updateNetworkType();

        // Disable DNS caching so host resolution is measured on every run
        System.setProperty("networkaddress.cache.ttl", "0");
        System.setProperty("networkaddress.cache.negative.ttl", "0");
    }

    private void updateNetworkType() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // For example, type "MOBILE" with subtype "LTE" gives "MOBILE/LTE", while an empty subtype
        // shows only "MOBILE". No active network falls back to the unknown string.
        String s = (ni == null) ? getString(R.string.network_unknown) :
                (ni.getSubtypeName().length() == 0) ? ni.getTypeName() :
                        ni.getTypeName() + "/" + ni.getSubtypeName()
        ;
        tv_network_type.setText(getString(R.string.network_type, s));
    }

    /**
     * Must only be called when no run is active; the click listener guarantees this by setting
     * running before calling it.
     */
    private void launch() {
        updateNetworkType();

        // The active flags are captured here on the UI thread, before the worker starts, so the
        // worker never queries tester state itself. Every tester gets an entry, so the unboxing
        // below never sees null.
        final Map<Tester, Boolean> areActive = new HashMap<Tester, Boolean>();
        for (Tester t : testers) {
            t.prepareTest();
            areActive.put(t, t.isActive());
        }

        // The start button now shows the stop image; FinishTestThread swaps it back.
        iv_start_test.setBackgroundResource(R.drawable.stop_test);
        new Thread() {
            public void run() {
                try {
                    for (Tester t : testers) {
                        // An inactive tester is skipped without running, because of short-circuit
                        // evaluation. The stop flag is checked only after an active test
                        // completes, so a stop request takes effect once the current test ends and
                        // never interrupts it.
                        if (areActive.get(t) && (!t.performTest() || NetworkTesterActivity.this.isWantStop()))
                            break;
                    }
                } catch (Throwable exc) {
                    exc.printStackTrace();
                } finally {
                    // Runs even after a break or an exception, so the button and the running flag
                    // are always reset.
                    NetworkTesterActivity.this.runOnUiThread(new FinishTestThread());
                }
            }

            // This subclasses Thread but is never started. runOnUiThread uses it only as a
            // Runnable, so its run executes on the UI thread.
            class FinishTestThread extends Thread {
                public void run() {
                    running = false;
                    for (Tester t : testers) {
                        t.cleanupTests();
                    }
                    iv_start_test.setBackgroundResource(R.drawable.start_test);
                }
            }
        }.start();
    }

    class StartTestClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // A second tap while running only requests a stop; the actual reset happens later in
            // FinishTestThread.
            if (running) {
                bWantStop = true;
            } else {
                running = true;
                // Clear any stale stop request left over from an earlier run before the new worker
                // reads the flag.
                bWantStop = false;
                launch();
            }
        }
    }

    public boolean isWantStop() {
        return bWantStop;
    }

    @Override
    protected void onResume() {
        // Any exception raised during resume, including from ad setup, is swallowed, so the screen
        // stays usable without ads.
        try {
            super.onResume();
            network_tester_activity = this;
            AdMobConsent();
        } catch (Exception ex) {
        }
    }

    private void AdMobConsent() {
        // An ad is loaded only when REMOVE_ADS is false, the device is online,
        // GOOGLE_PLAY_STORE_USERS_ONLY is true and, for EEA users, consent has already been
        // recorded. An EEA user without recorded consent goes to the consent process and the ad
        // layout is left as is. Every other path hides it.
        boolean should_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!should_remove_ads) {
            if (ConstantMethod.isOnline(this)) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user) {
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        boolean ads_for_google_play_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (ads_for_google_play_users_only) {
                            LoadUnifiedNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, network_tester_activity);
                    }
                } else {
                    boolean ads_for_google_play_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (ads_for_google_play_users_only) {
                        LoadUnifiedNativeAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        // The view is looked up again on each call rather than cached from onCreate.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadUnifiedNativeAd() {
        // The load is asynchronous. The panel is filled only when the listener below fires, and
        // until then it keeps whatever it already holds.
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.native_ad_layout);
                        UnifiedNativeAdView nativeAdView =
                                (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                        // populateUnifiedNativeAdView is a helper method that populates the views in the
                        // Native Ad layout with the data from the UnifiedNativeAd.
                        PopulateUnifiedNativeAdView(unifiedNativeAd, nativeAdView);
                        // Old content is cleared before the new ad view is added, so repeated
                        // loads on later resumes replace the ad instead of stacking ads.
                        frameLayout.removeAllViews();
                        frameLayout.addView(nativeAdView);
                    }
                });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                })
                .build();
        Bundle extras = new Bundle();
        // The "npa" extra asks AdMob for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is sent.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Kept in a field so that onPause and onDestroy can destroy this ad later.
        unified_native_ad = nativeAd;
        // The end-of-video callback only calls the superclass, so video end has no effect here.
        unified_native_ad.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Set the ad assets.
        View adapp_icon = adView.findViewById(R.id.ad_app_icon);
        View ad_headline = adView.findViewById(R.id.ad_headline);
        View ad_body = adView.findViewById(R.id.ad_body);
        View ad_stars = adView.findViewById(R.id.ad_stars);
        View ad_price = adView.findViewById(R.id.ad_price);
        View ad_store = adView.findViewById(R.id.ad_store);
        View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        // Registering the asset views with the ad view lets the SDK attribute clicks and
        // impressions to them; the casts below assume the layout uses these widget types.
        adView.setIconView(adapp_icon);
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setStarRatingView(ad_stars);
        adView.setPriceView(ad_price);
        adView.setStoreView(ad_store);
        adView.setAdvertiserView(ad_advertiser);
        adView.setCallToActionView(ad_call_to_action);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) ad_headline).setText(nativeAd.getHeadline());
        ((TextView) ad_body).setText(nativeAd.getBody());
        ((Button) ad_call_to_action).setText(nativeAd.getCallToAction());
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adapp_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) adapp_icon).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adapp_icon.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            ad_price.setVisibility(View.INVISIBLE);
        } else {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            ad_store.setVisibility(View.INVISIBLE);
        } else {
            ad_store.setVisibility(View.VISIBLE);
            ((TextView) ad_store).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            ad_stars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_stars).setRating(nativeAd.getStarRating().floatValue());
            ad_stars.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser).setText(nativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }
        // These lines run after the per-asset checks and override them: body, stars and advertiser
        // end visible, and store and price end hidden, whatever the ad supplied.
        ad_body.setVisibility(View.VISIBLE);
        ad_stars.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);
        ad_store.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null here if onPause already destroyed and cleared the ad, so an ad is
        // never destroyed twice.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a loaded ad needs this; when the ad was hidden or never arrived, the field is null
        // and pausing does nothing here.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            // The destroyed ad leaves the screen; onResume loads a new one.
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop the stack; it always goes to MainActivity through BackScreen.
        BackScreen();
    }

    private void BackScreen() {
        // Starts MainActivity and finishes this one.
        Intent i_back = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i_back);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is routed here; the start button has its own listener.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

}
