/*
 * Shows signal details for Wi-Fi and up to two SIM slots, one source at a time in a single
 * fragment container, under a native ad. onCreate reads the Wi-Fi state and both SIM states once,
 * opens the first usable source in the order Wi-Fi, SIM 1, SIM 2, and hides the buttons of sources
 * that are not usable. The button of the source on screen is disabled, so the three buttons act as
 * a selector. onResume decides from stored FastSave flags whether to load an ad or hide the ad
 * layout; onPause and onDestroy release the loaded ad.
 */
package com.zenmebex.auto.network.refresher.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenmebex.auto.network.refresher.Fragments.Sim1Fragment;
import com.zenmebex.auto.network.refresher.Fragments.Sim2Fragment;
import com.zenmebex.auto.network.refresher.Fragments.WifiFragment;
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

public class SignalInfoActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView iv_back;

    FrameLayout container_fragment;

    AppTextViewBold btn_wifi;
    AppTextViewBold btn_sim1, btn_sim2;

    /**
     * These hold TelephonyManager.SIM_STATE_* values, and only SIM_STATE_READY counts as usable.
     * Below API 26 SimStateSecond is SIM_STATE_UNKNOWN, so the second SIM button is always hidden
     * there.
     */
    int SimStateMain, SimStateSecond;
    boolean WiFiEnable = false;

    public Activity signal_info_activity;
    RelativeLayout rel_native_ad;
    /**
     * Set in PopulateUnifiedNativeAdView so that onPause and onDestroy can destroy the ad now on
     * screen. It is null before any load and after onPause.
     */
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signal_info);

        // Status and navigation bar colors can only be set from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.green));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.green));
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_wifi = findViewById(R.id.btn_wifi);
        btn_wifi.setOnClickListener(this);

        btn_sim1 = findViewById(R.id.btn_sim1);
        btn_sim1.setOnClickListener(this);

        btn_sim2 = findViewById(R.id.btn_sim2);
        btn_sim2.setOnClickListener(this);

        container_fragment = findViewById(R.id.container_fragment);

        TelephonyManager telephonyManager =  (TelephonyManager)getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        // Slot indexes are 0 and 1; both states are read once here and are not refreshed on
        // resume. Reading a slot needs API 26; before that only the default SIM is read.
        SimStateMain = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getSimState(0) : telephonyManager.getSimState();

        Log.d("simStateMain", SimStateMain+"");

        SimStateSecond = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getSimState(1) : TelephonyManager.SIM_STATE_UNKNOWN;
        Log.d("simStateSecond", SimStateSecond+"");

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WiFiEnable = wm.isWifiEnabled();

        // Wi-Fi wins whenever it is enabled, even if a SIM is ready. For example, with Wi-Fi off,
        // slot 0 absent and slot 1 ready, Sim2 is opened, its button is disabled and the SIM 1
        // button is hidden further down. If no source is usable, no fragment is added and the
        // container stays empty.
        if(WiFiEnable){
            Wifi();

            // The disabled button marks the source on screen. onClick repeats the same enable
            // pattern for each source.
            btn_wifi.setEnabled(false);

            btn_sim1.setEnabled(true);
            btn_sim2.setEnabled(true);
        }else {
            if(SimStateMain == TelephonyManager.SIM_STATE_READY){
                Sim1();

                btn_sim1.setEnabled(false);
                btn_sim2.setEnabled(true);
                btn_wifi.setEnabled(true);
            }else if(SimStateSecond == TelephonyManager.SIM_STATE_READY){
                Sim2();

                btn_sim2.setEnabled(false);
                btn_wifi.setEnabled(true);
                btn_sim1.setEnabled(true);
            }
        }

        // Visibility is set apart from selection: a button is shown only if its source is usable,
        // so an enabled but hidden button cannot be pressed.
        if(WiFiEnable){
            btn_wifi.setVisibility(View.VISIBLE);
        }else {
            btn_wifi.setVisibility(View.GONE);
        }

        if(SimStateMain == TelephonyManager.SIM_STATE_READY){
            btn_sim1.setVisibility(View.VISIBLE);
        }else {
            btn_sim1.setVisibility(View.GONE);
        }

        if(SimStateSecond == TelephonyManager.SIM_STATE_READY){
            btn_sim2.setVisibility(View.VISIBLE);
        }else {
            btn_sim2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {

        // Any exception from super.onResume or the ad decision is swallowed, leaving the ad area
        // as it was.
        try {
            super.onResume();

            // The reference is reset on every resume and passed to the consent process
            // below.
            signal_info_activity = SignalInfoActivity.this;

            AdMobConsent();

        }catch (Exception e){
        }

    }

    /**
     * Every flag defaults to false when absent, so with no stored flags an online device hides the
     * ad. For example, REMOVE_ADS false, online, EEA_USER false and GOOGLE_PLAY_STORE_USERS_ONLY
     * true leads to LoadUnifiedNativeAd. EEA users get an ad only once ADS_CONSENT_SET is true.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            if(ConstantMethod.isOnline(SignalInfoActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER", false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)){
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                            LoadUnifiedNativeAd();
                        }else {
                            Hide_Ad_Layout();
                        }
                    }else {
                        // This branch neither loads nor hides the ad here; the layout is left to
                        // DoConsentProcess.
                        ConstantMethod.DoConsentProcess(SignalInfoActivity.this, signal_info_activity);
                    }
                }else if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    LoadUnifiedNativeAd();
                }else {
                    Hide_Ad_Layout();
                }
            }else{
                Hide_Ad_Layout();
            }
        }else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout(){
        // The field is assigned only here, on each call, not in onCreate.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadUnifiedNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(SignalInfoActivity.this, Constant.ad_mob_native_ad_id);

        // The loaded ad goes into a freshly inflated small template. The frame is then cleared
        // before adding it, so repeated loads on each resume never stack views.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        //add video options here
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        // Video ads start muted.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged. The ad layout is not hidden in that case.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("Unified Native:", "Failed to load native ad!");
                    }
                }).build();

        // With AdMob, an "npa" extra of "1" asks for non-personalized ads. It is attached only
        // when SHOW_NON_PERSONALIZE_ADS is true, and a plain request is sent otherwise.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else {
            native_ad_request = new AdRequest.Builder().build();
        }

        // Loading runs asynchronously, and the result arrives in the listener set on the builder
        // above.
        adLoader.loadAd(native_ad_request);
    }

    //Ad view for native ad
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        this.unified_native_ad = unifiedNativeAd;

        VideoController videoController = unifiedNativeAd.getVideoController();

        // The callback only defers to the default, so the end of a video triggers nothing here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View appIconView = adView.findViewById(R.id.ad_app_icon);
        View headLineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        // The asset views are registered with the ad view before setNativeAd so that they belong
        // to the bound ad.
        adView.setIconView(appIconView);
        adView.setHeadlineView(headLineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // A missing icon is set to GONE, which frees its space. A missing price, store, rating or
        // advertiser is set to INVISIBLE, which keeps its space.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These run after the checks above and so decide the final state. Body, stars and
        // advertiser end up visible even when their asset was null, and store and price are always
        // gone.
        bodyView.setVisibility(View.VISIBLE);
        starView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);

        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Binding comes last, after every asset view is filled and registered.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad is non-null here only if one loaded after the last onPause.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the frame on pause, together with the reload in onResume, means each pause and
        // resume cycle shows a new ad.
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
        // Back always goes through BackScreen, so the back key never pops fragment back stack
        // entries on this screen.
        BackScreen();
    }

    private void BackScreen(){
        // MainActivity is started, and this activity is finished.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // Finishing after the start removes this screen from the task, so going back from
        // MainActivity does not return here.
        finish();
    }

    /**
     * An existing fragment is looked up with its class name as the tag. If found, the back stack
     * is popped to the entry with that name (flag 0 keeps the entry itself) and Update is called
     * with an empty bundle. Otherwise the new instance replaces the container through
     * ConstantMethod.replaceFragment. A new instance is created on every call, even when it ends
     * up unused.
     */
    public void Wifi(){
        Bundle bundle = new Bundle();

        WifiFragment wifiFragment = WifiFragment.newInstance();
        Fragment fragment =  getSupportFragmentManager().findFragmentByTag(wifiFragment.getClass().getName());
        if (fragment != null) {
            getSupportFragmentManager().popBackStackImmediate(wifiFragment.getClass().getName(), 0);
            ((WifiFragment) fragment).Update(bundle);
        } else {
            ConstantMethod.replaceFragment(getSupportFragmentManager(), wifiFragment, R.id.container_fragment);
        }
    }

    /**
     * Same lookup, pop and update, or replace, as Wifi, for the first SIM slot's fragment.
     */
    public void Sim1(){
        Bundle bundle = new Bundle();

        Sim1Fragment sim1Fragment = Sim1Fragment.newInstance();
        Fragment fragment =  getSupportFragmentManager().findFragmentByTag(sim1Fragment.getClass().getName());
        if (fragment != null) {
            getSupportFragmentManager().popBackStackImmediate(sim1Fragment.getClass().getName(), 0);
            ((Sim1Fragment) fragment).Update(bundle);
        } else {
            ConstantMethod.replaceFragment(getSupportFragmentManager(), sim1Fragment, R.id.container_fragment);
        }
    }

    /**
     * Same pattern as Wifi, for the second SIM slot's fragment.
     */
    public void Sim2(){
        Bundle bundle = new Bundle();

        Sim2Fragment sim2Fragment = Sim2Fragment.newInstance();
        Fragment fragment =  getSupportFragmentManager().findFragmentByTag(sim2Fragment.getClass().getName());
        if (fragment != null) {
            getSupportFragmentManager().popBackStackImmediate(sim2Fragment.getClass().getName(), 0);
            ((Sim2Fragment) fragment).Update(bundle);
        } else {
            ConstantMethod.replaceFragment(getSupportFragmentManager(), sim2Fragment, R.id.container_fragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Each source button opens its fragment, disables itself and enables the other two, as in
        // onCreate. Buttons hidden in onCreate stay hidden.
        switch (v.getId())
        {
            case R.id.iv_back:
                // The back icon takes the same path as the hardware back key.
                onBackPressed();
                break;
            case R.id.btn_wifi:
                Wifi();

                btn_wifi.setEnabled(false);

                btn_sim1.setEnabled(true);
                btn_sim2.setEnabled(true);
                break;
            case R.id.btn_sim1:
                Sim1();

                btn_sim1.setEnabled(false);
                btn_sim2.setEnabled(true);
                btn_wifi.setEnabled(true);
                break;
            case R.id.btn_sim2:
                Sim2();

                btn_sim2.setEnabled(false);
                btn_wifi.setEnabled(true);
                btn_sim1.setEnabled(true);
                break;
        }
    }
}
