/*
 * Main menu screen that opens one of four tool screens or, on back, the start screen, showing
 * AdMob banner, native and interstitial ads unless ads are turned off. Each onResume reads stored
 * flags to decide whether to load the ads, start the consent flow, or hide the ad areas. A click
 * records the destination in action_name and then asks ShowInterstitialAd to run; the destination
 * opens either at once or when the interstitial closes, through NextScreen. onPause throws away
 * the native ad so that the next onResume loads a fresh one along with a new banner and
 * interstitial.
 */
package com.zenmebex.auto.network.refresher.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The same onClick handles the back icon and all four menu rows, telling them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener  {

    ImageView iv_back;
    RelativeLayout rel_ad_layout, rel_native_ad;


    RelativeLayout rl_refresh_network, rl_test_network, rl_device_info, rl_network_info;
    /**
     * Set to this in onResume and passed with this to the consent process.
     */
    Activity home_activity = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Destination waiting to be opened once the interstitial closes; it must be set before
     * ShowInterstitialAd runs, because the ad callback reads it later. The default "back" leads to
     * StartActivity.
     */
    String action_name = "back";
    String BACK = "back";
    String REFRESH_NETWORK="REFRESH_NETWORK";
    String DEVICE_INFO="DEVICE_INFO";
    String TEST_NETWORK="TEST_NETWORK";
    String NETWORK_INFO="NETWORK_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Status and navigation bar colours can only be set from API 21 on, so older devices keep
        // the theme's colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setting black status bar and navigation bar colors for Lollipop and above
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.black));
            window.setNavigationBarColor(getResources().getColor(R.color.black));
        }

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rl_refresh_network=findViewById(R.id.rl_refresh_network);
        rl_refresh_network.setOnClickListener(this);

        rl_test_network=findViewById(R.id.rl_test_network);
        rl_test_network.setOnClickListener(this);

        rl_device_info=findViewById(R.id.rl_device_info);
        rl_device_info.setOnClickListener(this);

        rl_network_info=findViewById(R.id.rl_network_info);
        rl_network_info.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the ads are reloaded each time; any exception
        // thrown here, including one from the ad setup, is caught and dropped.
        try {
            super.onResume();
            home_activity = this;
            AdMobConsent();
        } catch (Exception e) {
        }
    }
    /**
     * Decides what the ad areas show. With REMOVE_ADS set or no connection, both areas are hidden.
     * For an EEA user with no stored consent, only the consent process runs and no ads load on
     * this pass. In every other case ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true, and
     * otherwise the areas are hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadUnifiedNativeAd();
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // Nothing is loaded or hidden here, so the ad areas keep their layout
                        // state until a later onResume finds ADS_CONSENT_SET stored.
                        ConstantMethod.DoConsentProcess(this, home_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadUnifiedNativeAd();
                        LoadAd();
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
     * Collapses both ad containers with GONE so they take no space. Because mInterstitialAd is not
     * created on this path, menu clicks fall through to NextScreen at once.
     */
    private void Hide_Ad_Layout() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);

        rel_ad_layout = findViewById(R.id.ad_layout_banner);
        rel_ad_layout.setVisibility(View.GONE);
    }
    AdRequest native_ad_request;
    /**
     * Asks for a small unified native ad and places it in native_ad_layout once it arrives. A
     * failed load is only logged, so the container keeps whatever it held before.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        // Inflated without a parent, so the layout's own root parameters are
                        // dropped and the FrameLayout sets them on addView.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clears any earlier ad view first, so at most one native ad view sits in
                        // the frame.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        // Start video ads muted
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // When non-personalised ads are chosen, the "npa"="1" extras go to the AdMob adapter;
        // otherwise a plain request is sent.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request =
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Holds the native ad on screen so that onPause and onDestroy can destroy it.
     */
    private UnifiedNativeAd unified_native_ad;

    /**
     * Binds each asset view of the inflated layout to the ad, fills in the text and images, and
     * hands the ad to the view last. The casts need the layout to use a TextView, Button,
     * ImageView and RatingBar for the matching ids.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {
        // Kept before anything else so the lifecycle methods can find the ad even if later steps
        // fail.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Register the view used for each individual asset.
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView)
                    .setRating(unified_native_ad.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unified_native_ad.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines come after the null checks, so they set the final state: body, stars and
        // advertiser are always shown, and store and price are always removed, whatever the ad
        // supplied.
        bodyView.setVisibility(View.VISIBLE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause clears this field, so here it only finds an ad that loaded after the last pause.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            // The destroyed ad leaves the screen; onResume loads a new one.
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }
    /**
     * Both requests are rebuilt on each LoadAd call from the current SHOW_NON_PERSONALIZE_ADS
     * flag.
     */
    AdRequest banner_adRequest,interstitial_adRequest;
    /**
     * Builds a new adaptive banner and a new interstitial on each call. Any exception is printed
     * and the screen carries on without those ads.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }


            // Size and unit id are set before loadAd, since the banner needs both to make a
            // request.
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            rel_ad_layout = findViewById(R.id.ad_layout_banner);
            // Each resume loads a new banner, which replaces the one shown.
            if (rel_ad_layout.getChildAt(0) instanceof AdView) ((AdView) rel_ad_layout.getChildAt(0)).destroy();
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, adViewParams);


            //load interstitial AD

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstitial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            // onAdClosed is the only callback that does anything: it opens the waiting destination
            // once the user dismisses the ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works out the banner width in dp from the screen's pixel width, for the adaptive size in the
     * current orientation. Example: 1080 px at density 2.75 gives 392.7, which the cast cuts down
     * to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this,adWidth);
    }
    /**
     * Shows the interstitial only if one has been created and has finished loading. In either
     * other case it goes straight to NextScreen, so a click never stalls while an ad is missing or
     * still loading.
     */
    private void ShowInterstitialAd(){
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else
                NextScreen();

        }else
            NextScreen();
    }
    /**
     * Opens the screen named by action_name, compared without regard to case. A value that matches
     * none of the five constants opens nothing.
     */
    private void NextScreen() {
       if (action_name.equalsIgnoreCase(BACK)){
           Start_Activity();
       }else if (action_name.equalsIgnoreCase(REFRESH_NETWORK)){
           Refresh_Signal_Activity();
       } else if (action_name.equalsIgnoreCase(DEVICE_INFO)){
           Phone_Info_Activity();
       }else if (action_name.equalsIgnoreCase(TEST_NETWORK)){
           Network_Tester_Activity();
        }else if (action_name.equalsIgnoreCase(NETWORK_INFO)){
            Signal_Info_Activity();
        }
    }

    @Override
    public void onClick(View v) {
        // Read on each click, so a change to REMOVE_ADS applies at once. With it set, the
        // destination opens directly and no interstitial is shown.
        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_refresh_network:
                // Set before the ad is shown because onAdClosed may fire later and reads this
                // field to pick the screen.
                action_name=REFRESH_NETWORK;
                if (REMOVE_ADS)
                    Refresh_Signal_Activity();
                else
                    ShowInterstitialAd();

                break;
            case R.id.rl_test_network:
                action_name=TEST_NETWORK;
                if (REMOVE_ADS)
                    Network_Tester_Activity();
                else
                    ShowInterstitialAd();

                break;
            case R.id.rl_device_info:
                action_name=DEVICE_INFO;
                if (REMOVE_ADS)
                   Phone_Info_Activity();
                else
                    ShowInterstitialAd();

                break;
            case R.id.rl_network_info:
                action_name=NETWORK_INFO;
                if (REMOVE_ADS)
                    Signal_Info_Activity();
                else
                    ShowInterstitialAd();

                break;
        }
    }

    /**
     * super.onBackPressed is not called. Back opens StartActivity instead, after the interstitial
     * unless ads are removed; StartActivity is single-task, so this activity above it closes.
     */
    @Override
    public void onBackPressed() {
        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        action_name=BACK;
        if (REMOVE_ADS)
             Start_Activity();
        else
            ShowInterstitialAd();
    }

    /**
     * This and the four methods below each start one activity with a plain explicit intent,
     * passing no extras and no flags.
     */
    public void Start_Activity() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
    }
    public void Refresh_Signal_Activity() {
        Intent intent = new Intent(this, RefreshSignalActivity.class);
        startActivity(intent);
    }
    public void Phone_Info_Activity() {
        Intent intent = new Intent(this, PhoneInfoActivity.class);
        startActivity(intent);
    }
    public void Network_Tester_Activity() {
        Intent intent = new Intent(this, NetworkTesterActivity.class);
        startActivity(intent);
    }
    public void Signal_Info_Activity() {
        Intent intent = new Intent(this, SignalInfoActivity.class);
        startActivity(intent);
    }
}
