/*
 * Runs a screen where the user picks Wi-Fi, mobile data or both, confirms in a dialog, and then
 * has those connections switched off and on while a status line steps through timed messages
 * posted on one main-thread Handler. The mobile refresh changes the radio state (below Lollipop)
 * or the cell info list rate through hidden framework methods reached by reflection, cycles mobile
 * data, and registers a signal-strength listener that reschedules the remaining steps faster once
 * a good reading arrives. A mobile run ends with a success text from mUpdatelastTask or
 * mUpdatelatTask, or a failure text from mUpdatelastfailedTask, and txt_status serves as the
 * shared record that the listener and the failure step compare against. A Wi-Fi run switches Wi-Fi
 * off and on and ends when its 17 s step reports the SSID. A native ad is loaded, hidden or sent
 * through consent from stored flags on each resume and after each finished run, and is destroyed
 * on pause and destroy.
 */
package com.zenmebex.auto.network.refresher.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Constant;
import com.zenmebex.auto.network.refresher.Utils.ConstantMethod;
import com.zenmebex.auto.network.refresher.Views.AppTextViewBold;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The activity itself is the single click listener for the back image, the action image and the
 * three mode selectors.
 */
public class RefreshSignalActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RefreshSignalActivity";
    public Activity refresh_signal_activity;
    AppTextViewBold btn_wifi_refresh, btn_data_refresh, btn_all_refresh;
    ImageView iv_back, iv_btn, iv_btn_wifi_refresh, iv_btn_data_refresh, iv_btn_all_refresh;
    /**
     * Created in SetValues on the thread running onCreate, so every status step and data re-enable
     * posted here runs on the thread that owns the views; steps are cancelled by passing the same
     * Runnable instance to removeCallbacks.
     */
    Handler mHandler;
    Runnable mstop;
    /**
     * A new builder is made on every action click, one per confirmation dialog.
     */
    AlertDialog.Builder builder;
    RelativeLayout rel_wifi_refresh, rel_mobiledata_refresh, rel_all_refresh, rel_native_ad;
    AdRequest native_ad_request;

    /**
     * Holds the connectivity service proxy read from ConnectivityManager by the latest
     * setMobileDataEnabledGingerplus call; null until that call succeeds.
     */
    Object iConnectivityManager;
    /**
     * Selected mode: 0 Wi-Fi, 1 mobile data, 2 both. Set by the selector buttons and read by
     * onClick and RefreshProcess; as an int field it starts at 0, so the action button offers the
     * Wi-Fi refresh until another mode is picked.
     */
    int action_type;

    /**
     * Registered for LISTEN_SIGNAL_STRENGTHS by each mobile refresh and unregistered with
     * LISTEN_NONE by the listener itself, by the final steps and in onDestroy.
     */
    PhoneStateListener mSignalListener;
    private String prefName = "MyPref";
    private SharedPreferences prefs;
    private TelephonyManager mTelManager;
    private boolean hasrated = false;
    private boolean wantnotif = false;
    private boolean closeauto = false;
    /**
     * Loaded from the NUMBER_USAGE key in setview, defaulting to 1. RefreshProcess adds one and
     * each toggleData call adds one more, so a run with Wi-Fi not connected adds 3 and a run with
     * Wi-Fi connected adds 2.
     */
    private int m_numused = 0;
    /**
     * SharedPreferences keys read in setview; SetValues assigns the same strings again.
     */
    public String NUMBER_USAGE = "numused";
    public String HAS_RATED = "hasrated";
    public String WANT_NOTIF = "wantnotif";
    public String CLOSE_AUTO = "closeauto";
    private Runnable stoprun;
    boolean mUseBackKey;
    Runnable run_exit;
    /**
     * One Runnable instance per step, created in SetValues. The handler matches posts by instance,
     * so these must not be replaced while a run has them queued or the old posts could no longer
     * be cancelled.
     */
    private Runnable mToggleRef, mUpdateWiFistopTask, mUpdateWiFifindingTask, mUpdateWiFigettingTask,
            mUpdateWiFisettingTask, mUpdatestopTask, mUpdatefindingTask, mUpdategettingTask,
            mUpdatesettingTask, mUpdateWiFilastfailedTask, mUpdatelatTask, mUpdateWiFilatTask,
            mUpdateWiFilastTask, mUpdatelastTask, mUpdatelastfailedTask;

    /**
     * The ad currently bound to the view. onPause sets it back to null, so onDestroy only destroys
     * an ad loaded since the last resume.
     */
    UnifiedNativeAd unified_native_ad;

    // Once the signal is good enough, the remaining status steps are replayed faster and listening stops
    public class AndroidPhoneStateListener extends PhoneStateListener {

        /**
         * Last GSM reading in ASU as given by getGsmSignalStrength, where 0 to 31 are levels and
         * 99 means unknown.
         */
        public int signalStrengthValue;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // GSM readings are judged by ASU; other networks fall through to the CDMA checks in
            // the else branch.
            if (signalStrength.isGsm()) {
                signalStrengthValue = signalStrength.getGsmSignalStrength();
                // Accepts ASU 5 and above but not the unknown marker 99: a reading of 12 passes,
                // while 3 or 99 leave the slow schedule running and the listener waiting.
                if (signalStrengthValue >= 5 && signalStrengthValue != 99) {
                    try {
                        // Clears every queued mobile step, including the 29 s success and 70 s
                        // failure posts, before the faster schedule below replaces them.
                        removeallcallbacks();
                        int startpos = 0;

                        // The status text shows how far the slow schedule got: the
                        // operator-specific setting text gives 4, the finding text 3, the getting
                        // text 2, anything else 0; the value 1 is never chosen. The setting text
                        // is built exactly as UpdateSettingRunnable builds it, or this match
                        // fails.
                        if (txt_status.getText().equals(getResources().getString(R.string.status_setting_part1) + " " + getNetworkName()
                                + " " + getResources().getString(R.string.status_setting_part2))) {
                            startpos = 4;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_finding))) {
                            startpos = 3;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_getting))) {
                            startpos = 2;
                        } else
                            startpos = 0;

                        // Posts only the steps not yet shown. From 0: stop at 100 ms, getting at 2
                        // s, finding at 4 s, setting at 5 s. From 2: finding at 4 s and setting at
                        // 5 s. From 3: setting at 5 s. From 4: nothing.
                        for (int tmp = startpos; tmp < 4; ++tmp) {
                            if (tmp == 0) {
                                mHandler.removeCallbacks(mUpdatestopTask);
                                mHandler.postDelayed(mUpdatestopTask, 100);
                            } else if (tmp == 1) {
                                mHandler.removeCallbacks(mUpdategettingTask);
                                mHandler.postDelayed(mUpdategettingTask, 2000);
                            } else if (tmp == 2) {
                                mHandler.removeCallbacks(mUpdatefindingTask);
                                mHandler.postDelayed(mUpdatefindingTask, 4000);
                            } else if (tmp == 3) {
                                mHandler.removeCallbacks(mUpdatesettingTask);
                                mHandler.postDelayed(mUpdatesettingTask, 5000);
                            }
                        }
                        // The closing success step comes 25 s after a fresh start, or 7 s when
                        // some step had already been reached; both are later than the 5 s setting
                        // step.
                        if (startpos == 0) {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 25000);
                        } else {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 7000);
                        }
                        // Stops listening, so the schedule above is set up once per run even
                        // though readings keep arriving.
                        mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // getCdmaDbm reports dBm and getCdmaEcio reports tenths of a dB, so -130 means
                // -13.0 dB.
                int dbm = signalStrength.getCdmaDbm();
                int ecio = signalStrength.getCdmaEcio();
                // The signal counts as weak only when both values are low. -100 dBm with -140 is
                // ignored; -100 dBm with -90, or -80 dBm with any Ec/Io, goes on to reschedule.
                if (dbm < -95 && ecio < -130) {
                } else {
                    try {
                        // Same rescheduling as the GSM branch, so changes to step timings have to
                        // be made in both places.
                        removeallcallbacks();
                        int startpos = 0;
                        if (txt_status.getText().equals(getResources().getString(R.string.status_setting_part1) + " " + getNetworkName()
                                + " " + getResources().getString(R.string.status_setting_part2))) {
                            startpos = 4;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_finding))) {
                            startpos = 3;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_getting))) {
                            startpos = 2;
                        } else
                            startpos = 0;

                        for (int tmp = startpos; tmp < 4; ++tmp) {
                            if (tmp == 0) {
                                mHandler.removeCallbacks(mUpdatestopTask);
                                mHandler.postDelayed(mUpdatestopTask, 100);
                            } else if (tmp == 1) {
                                mHandler.removeCallbacks(mUpdategettingTask);
                                mHandler.postDelayed(mUpdategettingTask, 2000);
                            } else if (tmp == 2) {
                                mHandler.removeCallbacks(mUpdatefindingTask);
                                mHandler.postDelayed(mUpdatefindingTask, 4000);
                            } else if (tmp == 3) {
                                mHandler.removeCallbacks(mUpdatesettingTask);
                                mHandler.postDelayed(mUpdatesettingTask, 5000);
                            }
                        }
                        if (startpos == 0) {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 25000);
                        } else {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 7000);
                        }
                        mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handle to the current instance, refreshed again in onResume and passed to the
        // consent flow.
        refresh_signal_activity = RefreshSignalActivity.this;
        // All view lookups, preference reads and handler setup happen here before any click or
        // resume can use them.
        setview();
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void setview() {
        setContentView(R.layout.activity_refresh_signal);
        // Status and navigation bar colours can only be set from Lollipop on, so older versions
        // keep the theme colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = RefreshSignalActivity.this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(RefreshSignalActivity.this, R.color.purpal));
            window.setNavigationBarColor(getResources().getColor(R.color.purpal));
        }
        // Only the back image, the action image and the three selector texts get the click
        // listener; the three indicator images are just shown or hidden by onClick.
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_btn = findViewById(R.id.iv_btn);
        iv_btn.setOnClickListener(this);
        iv_btn_wifi_refresh = findViewById(R.id.iv_btn_wifi_refresh);
        iv_btn_data_refresh = findViewById(R.id.iv_btn_data_refresh);
        iv_btn_all_refresh = findViewById(R.id.iv_btn_all_refresh);
        btn_wifi_refresh = findViewById(R.id.btn_wifi_refresh);
        btn_wifi_refresh.setOnClickListener(this);
        btn_data_refresh = findViewById(R.id.btn_data_refresh);
        btn_data_refresh.setOnClickListener(this);
        btn_all_refresh = findViewById(R.id.btn_all_refresh);
        btn_all_refresh.setOnClickListener(this);
        // SetValues resets m_numused and the flags, so it must run before the preference reads
        // below; reading afterwards lets the stored values win.
        SetValues();
        prefs = getSharedPreferences(prefName, MODE_PRIVATE);
        // Yields 1 when the key has never been written.
        m_numused = prefs.getInt(NUMBER_USAGE, 1);
        hasrated = prefs.getBoolean(HAS_RATED, false);
        closeauto = prefs.getBoolean(CLOSE_AUTO, false);
        wantnotif = prefs.getBoolean(WANT_NOTIF, false);

        // The status line that every step writes to and that the listener and LastFailedRunnable
        // compare against.
        txt_status = findViewById(R.id.tv_no_network);

        // Created after txt_status and mHandler exist, because its callback uses both.
        mSignalListener = new AndroidPhoneStateListener();
        mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void SetValues() {
        mHandler = new Handler();
        iConnectivityManager = null;

        prefName = "MyPref";
        hasrated = false;
        wantnotif = false;
        closeauto = false;
        NUMBER_USAGE = "numused";
        HAS_RATED = "hasrated";
        WANT_NOTIF = "wantnotif";
        CLOSE_AUTO = "closeauto";
        m_numused = 0;
        // Each step gets one instance for the life of the activity, and removeCallbacks only
        // cancels posts of that same object.
        run_exit = new ExitRunnable();
        mUseBackKey = true;
        mToggleRef = new ToggleReferenceRunnable();
        mUpdatestopTask = new UpdateStopRunnable();
        mUpdatefindingTask = new UpdateFindingRunnable();
        mUpdategettingTask = new UpdateGettingRunnable();
        mUpdatesettingTask = new UpdateSettingRunnable();
        mUpdatelatTask = new UpdateLatRunnable();
        stoprun = new StopRunRunnable();
        mUpdatelastTask = new UpdateLastTaskRunnable();
        mUpdateWiFistopTask = new UpdateWiFiStopRunnable();
        mUpdateWiFifindingTask = new UpdateWiFiFindingRunnable();
        mUpdateWiFigettingTask = new UpdateWiFiGettingRunnable();
        mUpdateWiFisettingTask = new UpdateWiFiSettingRunnable();
        mUpdatelastfailedTask = new LastFailedRunnable();
        mstop = new RemoveStopRunnable();
    }

    @Override
    protected void onResume() {
        // Decides again on every resume whether to show, load or hide the ad, because onPause
        // removed any ad view. Exceptions from super.onResume or the ad code are swallowed here.
        try {
            super.onResume();
            refresh_signal_activity = RefreshSignalActivity.this;
            AdMobConsent();
        } catch (Exception e) {
        }
    }


    /**
     * Picks among the outcomes from stored flags: hide the ad frame when ads are removed or the
     * device is offline; run the consent flow for an EEA user whose consent is not yet set;
     * otherwise load a native ad when GOOGLE_PLAY_STORE_USERS_ONLY is true and hide the frame when
     * it is false. Example: online, not EEA, flag true loads; the same case with the flag false
     * hides.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (ConstantMethod.isOnline(RefreshSignalActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadUnifiedNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // Passes both this and the stored activity handle to ConstantMethod; this
                        // path neither loads nor hides the ad.
                        ConstantMethod.DoConsentProcess(this, refresh_signal_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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

    /**
     * Builds a loader for the configured native ad unit. The ad only appears when the loaded
     * callback inflates it; a failed load just logs and leaves the frame as it was.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // Inflated without a parent so it can be added to the frame after the old children
                // are removed; each loaded ad replaces whatever the frame held.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video in the ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The npa extra set to 1 asks AdMob for non-personalized ads, and it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        // Starts the asynchronous load; the listener callbacks above run later.
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Kept so that onPause and onDestroy can destroy the ad. An ad loaded after a refresh
        // replaces the one shown, which is destroyed first.
        if (unified_native_ad != null) unified_native_ad.destroy();
        unified_native_ad = unifiedNativeAd;
        VideoController videoController = unifiedNativeAd.getVideoController();

        // The end callback only defers to the default behaviour.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // The view registered as the icon is the image with id ad_app_icon. The MediaView is
        // looked up separately as ad_media.
        View mediaView = adView.findViewById(R.id.ad_app_icon);
        View headline_view = adView.findViewById(R.id.ad_headline);
        View body_view = adView.findViewById(R.id.ad_body);
        View star_view = adView.findViewById(R.id.ad_stars);
        View price_view = adView.findViewById(R.id.ad_price);
        View store_view = adView.findViewById(R.id.ad_store);
        View advertiser_view = adView.findViewById(R.id.ad_advertiser);
        View call_to_action_view = adView.findViewById(R.id.ad_call_to_action);
        adView.setIconView(mediaView);
        adView.setHeadlineView(headline_view);
        adView.setBodyView(body_view);
        adView.setStarRatingView(star_view);
        adView.setPriceView(price_view);
        adView.setStoreView(store_view);
        adView.setAdvertiserView(advertiser_view);
        adView.setCallToActionView(call_to_action_view);
        MediaView videoMediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(videoMediaView);
        ((TextView) headline_view).setText(unifiedNativeAd.getHeadline());
        ((TextView) body_view).setText(unifiedNativeAd.getBody());
        ((Button) call_to_action_view).setText(unifiedNativeAd.getCallToAction());

        // Each optional asset is shown only when the ad supplies it. A missing icon collapses with
        // GONE, while a missing price, store, rating or advertiser keeps its space with INVISIBLE.
        if (unifiedNativeAd.getIcon() == null) {
            mediaView.setVisibility(View.GONE);
        } else {
            ((ImageView) mediaView).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            mediaView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            price_view.setVisibility(View.INVISIBLE);
        } else {
            price_view.setVisibility(View.VISIBLE);
            ((TextView) price_view).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            store_view.setVisibility(View.INVISIBLE);
        } else {
            store_view.setVisibility(View.VISIBLE);
            ((TextView) store_view).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            star_view.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) star_view).setRating(unifiedNativeAd.getStarRating().floatValue());
            star_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advertiser_view.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiser_view).setText(unifiedNativeAd.getAdvertiser());
            advertiser_view.setVisibility(View.VISIBLE);
        }

        // These run after the checks above and fix the final visibility, whatever the ad supplied:
        // body, stars and advertiser visible, store and price gone.
        body_view.setVisibility(View.VISIBLE);
        star_view.setVisibility(View.VISIBLE);
        advertiser_view.setVisibility(View.VISIBLE);
        store_view.setVisibility(View.GONE);
        price_view.setVisibility(View.GONE);

        // Binds the ad to its view after all asset views are registered, so the SDK tracks them.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A refresh still running stops with the screen.
        removeallcallbacks();
        // The four Wi-Fi steps are not part of removeallcallbacks, so they are cleared here
        // separately.
        mHandler.removeCallbacks(mUpdateWiFistopTask);
        mHandler.removeCallbacks(mUpdateWiFigettingTask);
        mHandler.removeCallbacks(mUpdateWiFifindingTask);
        mHandler.removeCallbacks(mUpdateWiFisettingTask);
        // Ends signal listening in case a refresh was still waiting for a good reading.
        mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On every pause the ad is destroyed and its frame emptied, and onResume then calls
        // AdMobConsent to load a new one. Nulling the field keeps onDestroy and the next
        // PopulateUnifiedNativeAdView from destroying the same ad again.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    private void Hide_Ad_Layout() {
        // Hides the whole ad container with GONE so its space collapses.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Operator name from TelephonyManager. The setting and success texts embed it, and every text
     * match rebuilds it, so if the name changes between two steps the match fails.
     */
    String getNetworkName() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * Cancels the seven mobile-refresh steps: stop, getting, finding, setting, last-failed, lat
     * and last. Each removal has its own try, so one failure cannot skip the rest. The Wi-Fi
     * steps, mToggleRef and the data re-enable posts are not included.
     */
    void removeallcallbacks() {
        try {
            mHandler.removeCallbacks(mUpdatestopTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdategettingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatefindingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatesettingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatelastfailedTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatelatTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatelastTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 1 to true and any other value to false. RefreshProcess passes 1 at the start, and
     * ToggleReferenceRunnable passes 0 nine seconds later.
     */
    private void toggleAero(int tog) {
        boolean desiredState = false;
        if (tog == 1) {
            desiredState = true;
        }
        toggleN(this, desiredState);
    }

    // Below Lollipop the radio is switched through hidden ConnectivityManager internals,
    // otherwise the cell info list rate is changed through the hidden ITelephony interface
    public void toggleN(Object context, boolean desiredState) {
        // Below Lollipop, setRadio gets the inverse of desiredState: toggleAero(1) calls
        // setRadio(0, false) and toggleAero(0) calls setRadio(0, true).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final ConnectivityManager conman =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                final Class conmanClass;
                conmanClass = Class.forName(conman.getClass().getName());
                final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                final Object iConnectivityManager = iConnectivityManagerField.get(conman);
                final Class iConnectivityManagerClass =
                        Class.forName(iConnectivityManager.getClass().getName());
                final Method[] methods =
                        iConnectivityManagerClass.getDeclaredMethods();
                // Writes the service's declared method names to the debug log before the lookup.
                for (Method method : methods) {
                    final String methodName = method.getName();
                    Log.d("methods", methodName);
                }
                final Method setRadio =
                        iConnectivityManagerClass.getDeclaredMethod("setRadio", int.class, boolean.class);
                setRadio.setAccessible(true);
                setRadio.invoke(iConnectivityManager, 0, !desiredState);
                // Returns on success. On any caught reflection failure it falls through and tries
                // the ITelephony route below.
                return;
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Object iTelephonyManager = null;
            // Reaches ITelephony through the hidden getITelephony, then looks up
            // setCellInfoListRate(int) on the runtime class of the returned object.
            Method getITelephony = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            iTelephonyManager = getITelephony.invoke(tm);
            Method setCellInfoListRate = Class.forName(iTelephonyManager.getClass().getName()).getDeclaredMethod("setCellInfoListRate", int.class);
            setCellInfoListRate.setAccessible(true);
            // desiredState true sets the rate to 10; false sets it to 0.
            if (desiredState) {
                setCellInfoListRate.invoke(iTelephonyManager, 10);
            } else {
                setCellInfoListRate.invoke(iTelephonyManager, 0);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for modes 1 and 2 from the confirmation dialog. It sets the waiting text,
     * applies toggleAero(1) with its reversal due at 9 s, cycles mobile data, starts signal
     * listening and posts the mobile status steps at 0.2, 4, 7 and 17 s.
     */
    private void RefreshProcess() {
        int startpos;
        m_numused++;
        load_animations();
        // The radio change comes before data cycling; ToggleReferenceRunnable reverts it after 9
        // s.
        toggleAero(1);
        ConnectivityManager conMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When Wi-Fi is neither connected nor connecting, this branch schedules the status steps
        // and leaves startpos at 4. That makes the loop below a no-op. Otherwise startpos is 0
        // and only the loop below schedules them.
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED &&
                conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTING) {
            // When this branch runs, mToggleRef is posted twice, here and below.
            // ToggleReferenceRunnable removes its remaining queued copy, so toggleAero(0) runs
            // once.
            mHandler.postDelayed(mToggleRef, 9000);
            // The block below calls toggleData again, and that call checks the mobile state
            // afresh. Each call turns data off at once and back on 2 s later.
            toggleData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // Registered here and again below with the same listener object.
                mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            for (startpos = 0; startpos < 4; ++startpos) {
                if (startpos == 0) {
                    mHandler.removeCallbacks(mUpdatestopTask);
                    mHandler.postDelayed(mUpdatestopTask, 200);
                } else if (startpos == 1) {
                    mHandler.removeCallbacks(mUpdategettingTask);
                    mHandler.postDelayed(mUpdategettingTask, 4000);
                } else if (startpos == 2) {
                    mHandler.removeCallbacks(mUpdatefindingTask);
                    mHandler.postDelayed(mUpdatefindingTask, 7000);
                } else if (startpos == 3) {
                    mHandler.removeCallbacks(mUpdatesettingTask);
                    mHandler.postDelayed(mUpdatesettingTask, 17000);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // On Eclair and later this branch gets the success step at 29 s, and the block
                // below adds the 70 s failure step, so the run has both a success and a failure
                // deadline.
                mHandler.postDelayed(mUpdatelastTask, 29000);
            } else {
                mHandler.postDelayed(mUpdatelastfailedTask, 70000);
            }
        } else {
            startpos = 0;
        }
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // In the combined mode Wi-Fi is switched off and straight back on, whichever branch ran
        // above. The mToggleRef posted between the two calls only runs 9 s later.
        if (action_type == 2) wifiManager.setWifiEnabled(false);
        mHandler.postDelayed(mToggleRef, 9000);
        if (action_type == 2) wifiManager.setWifiEnabled(true);
        toggleData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        // Skipped when the status steps were already scheduled above
        for (; startpos < 4; ++startpos) {
            if (startpos == 0) {
                mHandler.removeCallbacks(mUpdatestopTask);
                mHandler.postDelayed(mUpdatestopTask, 200);
            } else if (startpos == 1) {
                mHandler.removeCallbacks(mUpdategettingTask);
                mHandler.postDelayed(mUpdategettingTask, 4000);
            } else if (startpos == 2) {
                mHandler.removeCallbacks(mUpdatefindingTask);
                mHandler.postDelayed(mUpdatefindingTask, 7000);
            } else if (startpos == 3) {
                mHandler.removeCallbacks(mUpdatesettingTask);
                mHandler.postDelayed(mUpdatesettingTask, 17000);
            }
        }
        // When Wi-Fi was connected, this is the only deadline posted on Eclair and later. The run
        // then ends through the listener's mUpdatelatTask or through mUpdatelastfailedTask at 70
        // s.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mHandler.postDelayed(mUpdatelastfailedTask, 70000);
        } else {
            mHandler.postDelayed(mUpdatelastTask, 29000);
        }
    }

    // Toggles mobile data through the hidden IConnectivityManager.setMobileDataEnabled
    private void setMobileDataEnabledGingerplus(Method method, boolean enabled) {
        final ConnectivityManager conman;
        try {
            conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            final Class conmanClass = Class.forName(conman.getClass().getName());
            // Reads the private mService field of ConnectivityManager to get the service proxy and
            // stores it in the iConnectivityManager field.
            final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            iConnectivityManager = iConnectivityManagerField.get(conman);
            final Class iConnectivityManagerClass = Class.forName(
                    iConnectivityManager.getClass().getName());
            // Looks up setMobileDataEnabled(boolean) on the proxy's runtime class. Any reflection
            // failure is printed and nothing else happens.
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used below Gingerbread MR1. Gets the ITelephony object through the hidden getITelephony
     * method and resolves its runtime class into c; the listed reflection failures are printed and
     * swallowed.
     */
    private void switchMobileDataEnabledGingerLess(final Context ctx, boolean enabled) {
        TelephonyManager dataManager;
        dataManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Method dataMtd = null;
        Class c = null;
        try {
            c = Class.forName(dataManager.getClass().getName());
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        try {

            dataMtd = c.getDeclaredMethod("getITelephony");
            dataMtd.setAccessible(true);
            Object telephonyService = dataMtd.invoke(dataManager);
            c = Class.forName(telephonyService.getClass().getName());
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the waiting text. Each refresh start calls it, and every toggleData call sets it
     * again.
     */
    void load_animations() {
        txt_status.setText("Please wait! We are setting best network for you");
    }

    /**
     * Counts a use and resets the status text on every call, and cycles data only when mobile is
     * connected or connecting. All failures inside are caught and printed, so the caller's status
     * steps still get scheduled.
     */
    private void toggleData() {
        m_numused++;
        load_animations();
        try {
            ConnectivityManager conMan = null;
            boolean mobile_enabled = false;
            conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Data is cycled only when mobile is connected or connecting; otherwise only the
            // counter and status text change.
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) {
                mobile_enabled = true;
            }
            if (mobile_enabled) {
                // From Gingerbread MR1 on, the IConnectivityManager route is used; earlier
                // versions go through the ITelephony helper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    setMobileDataEnabledGingerplus(null, false);
                    // Data is switched back on 2 s later through the handler, so the main thread
                    // that the dialog buttons run on is not held.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMobileDataEnabledGingerplus(null, true);
                        }
                    }, 2000);
                } else {
                    switchMobileDataEnabledGingerLess(this, false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switchMobileDataEnabledGingerLess(RefreshSignalActivity.this, true);
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 0 only, reached after the dialog found Wi-Fi enabled. Wi-Fi is switched off, the four
     * Wi-Fi status steps are posted at 0.2, 4, 7 and 17 s, and Wi-Fi is switched on again before
     * this method returns. The 17 s setting step reads the resulting connection and ends the run.
     */
    private void WiFiProcess() {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        int startpos = 0;
        load_animations();
        for (int temp = startpos; temp < 4; ++temp) {
            if (temp == 0) {
                mHandler.removeCallbacks(mUpdateWiFistopTask);
                mHandler.postDelayed(mUpdateWiFistopTask, 200);
            } else if (temp == 1) {
                mHandler.removeCallbacks(mUpdateWiFigettingTask);
                mHandler.postDelayed(mUpdateWiFigettingTask, 4000);
            } else if (temp == 2) {
                mHandler.removeCallbacks(mUpdateWiFifindingTask);
                mHandler.postDelayed(mUpdateWiFifindingTask, 7000);
            } else if (temp == 3) {
                mHandler.removeCallbacks(mUpdateWiFisettingTask);
                mHandler.postDelayed(mUpdateWiFisettingTask, 17000);
            }
        }
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Re-enables the three mode layouts, catching any failure so StopAnimation always runs.
     */
    void stopanim() {
        try {
            rel_wifi_refresh.setEnabled(true);
            rel_mobiledata_refresh.setEnabled(true);
            rel_all_refresh.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StopAnimation();
    }

    /**
     * Posts mstop after 1 s, rechecks the ad with AdMobConsent and writes the done text. Callers
     * that set their own result text afterwards, as UpdateLatRunnable and LastFailedRunnable do,
     * replace this text at once.
     */
    private void StopAnimation() {
        mHandler.postDelayed(mstop, 1000L);
        AdMobConsent();
        txt_status.setText("Done! You are now connected with best network we found.");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // iv_btn acts on the mode picked by the selector buttons. A selector only changes
        // action_type, the visible indicator, the action button background and the hint text.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_btn:
                switch (action_type) {
                    case 0:
                        // Wi-Fi mode. The dialog cannot be cancelled, and its positive button
                        // refreshes only when Wi-Fi is on; otherwise it shows a toast.
                        builder = new AlertDialog.Builder(RefreshSignalActivity.this);
                        builder.setTitle("Information")
                                .setMessage("This function will refresh your WiFi that means turn Off & On your WiFi and find the best WiFi nearby you and connect to it.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                        // Checked at click time, because WiFiProcess begins by
                                        // switching Wi-Fi off and assumes it was on.
                                        if (wifiManager.isWifiEnabled()){
                                            WiFiProcess();
                                        } else {
                                            MDToast.makeText(RefreshSignalActivity.this,
                                                    "Please enable Wifi !", MDToast.LENGTH_LONG, 2).show();
                                        }
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_wifi_black)).setCancelable(false).show();
                        break;
                    // Modes 1 and 2 both confirm into RefreshProcess; action_type 2 is what makes
                    // that method also switch Wi-Fi off and on.
                    case 1:
                        builder = new AlertDialog.Builder(RefreshSignalActivity.this);
                        builder.setTitle("Information")
                                .setMessage("This function will refresh your mobile data that means turn Off & On your mobile data to get better signal strength.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        RefreshProcess();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_sim_card_black)).setCancelable(false).show();
                        break;
                    case 2:
                        builder = new AlertDialog.Builder(RefreshSignalActivity.this);
                        builder.setTitle("Information")
                                .setMessage("This function will refresh both your Wifi and Mobile network.")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        RefreshProcess();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_all_refresh_black)).setCancelable(false).show();
                        break;
                }
                break;
            case R.id.btn_wifi_refresh:
                // Only the indicator of the selected mode stays visible.
                iv_btn_wifi_refresh.setVisibility(View.VISIBLE);
                iv_btn_data_refresh.setVisibility(View.GONE);
                iv_btn_all_refresh.setVisibility(View.GONE);
                action_type = 0;
                iv_btn.setBackgroundResource(R.drawable.wifi_btn);
                txt_status.setText("Click on the Wifi button to refresh Wifi.");
                break;
            case R.id.btn_data_refresh:
                iv_btn_wifi_refresh.setVisibility(View.GONE);
                iv_btn_data_refresh.setVisibility(View.VISIBLE);
                iv_btn_all_refresh.setVisibility(View.GONE);
                action_type = 1;
                iv_btn.setBackgroundResource(R.drawable.data_btn);
                txt_status.setText("Click on the Data button to refresh Data.");
                break;
            case R.id.btn_all_refresh:
                iv_btn_wifi_refresh.setVisibility(View.GONE);
                iv_btn_data_refresh.setVisibility(View.GONE);
                iv_btn_all_refresh.setVisibility(View.VISIBLE);
                action_type = 2;
                iv_btn.setBackgroundResource(R.drawable.both_btn);
                txt_status.setText("Click on the button to refresh both Wifi and Data.");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }


    private TextView txt_status;

    /**
     * Back opens MainActivity and finishes this one instead of returning to the previous screen;
     * onDestroy then cancels the queued mobile and Wi-Fi steps.
     */
    private void BackScreen() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Sets mUseBackKey back to true when run.
     */
    class ExitRunnable implements Runnable {
        @Override
        public void run() {
            mUseBackKey = true;
        }
    }


    /**
     * Wi-Fi step shown at 0.2 s. Like the other step runnables, it removes any queued copy of
     * itself after writing its text.
     */
    class UpdateWiFiStopRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText("Stopping current connection...");
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdateWiFistopTask);
        }
    }

    /**
     * Shown at 7 s, after the getting step at 4 s; the order of declarations here does not follow
     * the timing.
     */
    class UpdateWiFiFindingRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText("Finding best WiFi Network...");
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdateWiFifindingTask);
        }
    }

    /**
     * Shown at 4 s.
     */
    class UpdateWiFiGettingRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText("Getting list of WiFi info...");
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdateWiFigettingTask);
        }
    }

    /**
     * Last Wi-Fi step, at 17 s. With no active network it shows a toast and returns early, leaving
     * the finding text in place and not calling stopanim. Otherwise it writes the setting text
     * with the SSID and ends the run through stopanim.
     */
    class UpdateWiFiSettingRunnable implements Runnable {
        @Override
        public void run() {
            ConnectivityManager conman = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo active = conman.getActiveNetworkInfo();
            Log.e("networkinfo", "" + active);
            if (active == null) {

                MDToast.makeText(RefreshSignalActivity.this,
                        "Could not connect to wifi. Save password to connect or refresh again.", MDToast.LENGTH_LONG, 2).show();
                return;
            }
            // Stays empty when the active network is not connected, which gives part1, two spaces,
            // then part2. The SSID comes from the Wi-Fi connection info even when the active
            // network is not Wi-Fi.
            String ssid = "";
            if (active != null && active.isConnected()) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
            }
            StringBuilder text = new StringBuilder();
            text.append(getResources().getString(R.string.status_setting_part1) + " ");
            text.append(ssid);
            text.append(" " + getResources().getString(R.string.status_setting_part2));
            RefreshSignalActivity.this.txt_status.setText(text.toString());
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdateWiFisettingTask);
            // stopanim replaces the setting text just written with the done text.
            RefreshSignalActivity.this.stopanim();
        }
    }

    /**
     * Runs 9 s after a mobile refresh starts and reverts the radio change with toggleAero(0).
     */
    class ToggleReferenceRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.toggleAero(0);
            RefreshSignalActivity.this.mHandler.removeCallbacks(mToggleRef);
        }
    }

    /**
     * Mobile step 0: at 0.2 s in RefreshProcess, or 0.1 s after a good reading.
     */
    class UpdateStopRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText(R.string.status_stopping);
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatestopTask);
        }
    }

    /**
     * Mobile finding step: 7 s in the normal schedule, 4 s after a good reading. The listener maps
     * this text to start position 3.
     */
    class UpdateFindingRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText(R.string.status_finding);
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatefindingTask);
        }
    }

    /**
     * Mobile getting step: 4 s, or 2 s after a good reading. The listener maps this text to start
     * position 2.
     */
    class UpdateGettingRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText(R.string.status_getting);
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdategettingTask);
        }
    }

    /**
     * Mobile setting step: 17 s, or 5 s after a good reading. The listener compares against
     * exactly this text to pick start position 4.
     */
    class UpdateSettingRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.txt_status.setText(getResources().getString(R.string.status_setting_part1) + " " + getNetworkName()
                    + " " + getResources().getString(R.string.status_setting_part2));
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatesettingTask);
        }
    }

    /**
     * Posted only by the listener after a good reading. stopanim writes the done text first, and
     * the success text with the operator name then replaces it. It clears only its own queued
     * copy.
     */
    class UpdateLatRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.stopanim();
            txt_status.setText(getResources().getString(R.string.status_success_part1) + " " + getNetworkName()
                    + " " + getResources().getString(R.string.status_success_part2));
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatelatTask);
        }
    }

    /**
     * Success step posted at 29 s on Eclair and later when Wi-Fi was not connected. It writes the
     * success text, then cancels every remaining mobile step, including the 70 s failure step, and
     * stops signal listening.
     */
    class UpdateLastTaskRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.stopanim();
            txt_status.setText(getResources().getString(R.string.status_success_part1) + " " + getNetworkName()
                    + " " + getResources().getString(R.string.status_success_part2));
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatelastTask);
            RefreshSignalActivity.this.removeallcallbacks();
            mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Failure deadline. The success text is rebuilt with the current operator name; if the status
     * already equals it, only cleanup runs. Otherwise the run ends with a failure text chosen by
     * version: status_fail1 below Jelly Bean MR1, status_fail2 from Jelly Bean MR1 on.
     */
    class LastFailedRunnable implements Runnable {
        @Override
        public void run() {
            if (!RefreshSignalActivity.this.txt_status.getText().equals(getResources().getString(R.string.status_success_part1) + " " + getNetworkName()
                    + " " + getResources().getString(R.string.status_success_part2))) {
                RefreshSignalActivity.this.stopanim();
                RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatelatTask);
                RefreshSignalActivity.this.mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    RefreshSignalActivity.this.txt_status.setText(R.string.status_fail1);
                } else {
                    RefreshSignalActivity.this.txt_status.setText(R.string.status_fail2);
                }
            }
            RefreshSignalActivity.this.mHandler.removeCallbacks(mUpdatelastfailedTask);
            // Clears the remaining mobile steps in either case.
            RefreshSignalActivity.this.removeallcallbacks();
        }
    }

    /**
     * Posted by StopAnimation 1 s ahead; when it runs it only removes its own queued copies.
     */
    class RemoveStopRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.mHandler.removeCallbacks(mstop);
        }
    }

    /**
     * Removes queued copies of itself, then finishes the activity.
     */
    class StopRunRunnable implements Runnable {
        @Override
        public void run() {
            RefreshSignalActivity.this.mHandler.removeCallbacks(stoprun);
            RefreshSignalActivity.this.finish();
        }
    }
}
