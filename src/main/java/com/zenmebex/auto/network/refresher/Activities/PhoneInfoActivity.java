/*
 * Builds a screen of device specifications and, when stored settings allow, a small native ad
 * beneath them. onCreate fills each value once: model and brand from Build, camera megapixels by
 * opening each camera, screen figures from DisplayMetrics, and the top CPU frequency from a sysfs
 * file. Ad work is tied to the lifecycle: each onResume runs the settings check that may load an
 * ad, onPause destroys and removes the shown ad, and onDestroy frees any ad still held. Back
 * navigation, from the key or the back icon, always starts MainActivity and finishes this screen.
 */
package com.zenmebex.auto.network.refresher.Activities;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Constant;
import com.zenmebex.auto.network.refresher.Utils.ConstantMethod;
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

import java.io.IOException;
import java.io.RandomAccessFile;

public class PhoneInfoActivity extends AppCompatActivity implements View.OnClickListener {
    AdRequest native_ad_request;
    /**
     * The ad currently bound in the layout, kept so onPause and onDestroy can destroy it; null
     * before the first load and after each pause.
     */
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad;
    ImageView iv_back;
    /**
     * Stays null until onResume runs; AdMobConsent passes it to the consent process, so it must be
     * set before that call.
     */
    public Activity phoneinfo_activity = null;
    TextView tv_model_name, tv_brand_name,tv_back_camera_value,tv_front_camera_value,tv_resolution_value,tv_size_value,tv_density_value,tv_cpu_value;

    /*Override Methods Start*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_info);
        // setStatusBarColor and setNavigationBarColor exist only from Lollipop (API 21), so older
        // devices keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(PhoneInfoActivity.this, R.color.black));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        iv_back =findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_model_name = findViewById(R.id.tv_model_name);
        tv_brand_name = findViewById(R.id.tv_brand_name);
        tv_back_camera_value = findViewById(R.id.tv_back_camera_value);
        // The camera, screen and CPU lookups run synchronously on the main thread here, once per
        // creation; the values are not refreshed on resume.
        tv_back_camera_value.setText(getBackCameraResolutionInMp());
        tv_front_camera_value = findViewById(R.id.tv_front_camera_value);
        tv_front_camera_value.setText(getFrontCameraResolutionInMp());
        tv_resolution_value = findViewById(R.id.tv_resolution_value);
        tv_resolution_value.setText(getDeviceScreenResolution());
        tv_size_value = findViewById(R.id.tv_size_value);
        tv_size_value.setText(getDeviceSize());
        tv_density_value = findViewById(R.id.tv_density_value);
        tv_density_value.setText(getDeviceDensity());
        tv_cpu_value = findViewById(R.id.tv_cpu_value);
        tv_cpu_value.setText(getMaxCPUFreqGHz());
        tv_model_name.setText(Build.MODEL);
        tv_brand_name.setText(Build.BRAND);
    }
    @Override
    protected void onResume() {
        // Any exception from super.onResume, the flag reads or ad loading is caught and dropped,
        // so the screen stays up with no ad.
        try {
            super.onResume();
            phoneinfo_activity = this;
            AdMobConsent();
        }catch (Exception e){
        }
    }
    /*Override Methods End*/

    private void AdMobConsent(){
        // A native ad loads only if ads are not removed, the device is online and
        // GOOGLE_PLAY_STORE_USERS_ONLY is true; an EEA user also needs ADS_CONSENT_SET, and
        // without it the consent process runs instead of loading. Every other path hides the ad
        // container.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if(ConstantMethod.isOnline(PhoneInfoActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER", false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                            LoadUnifiedNativeAd();
                        }else {
                            Hide_Ad_Layout();
                        }
                    }else {
                        ConstantMethod.DoConsentProcess(PhoneInfoActivity.this,phoneinfo_activity);
                    }
                }else if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                    LoadUnifiedNativeAd();
                }else {
                    Hide_Ad_Layout();
                }
            }else {
                Hide_Ad_Layout();
            }
        }else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout(){
        // Looks the container up each time rather than caching it, since this can run before any
        // ad has loaded.
        rel_native_ad =   findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }


    /*UnifiedNativeAd Start*/
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, Constant.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Each loaded ad replaces whatever the frame held, so repeated loads never stack
                // views.
                FrameLayout frameLayout =  findViewById(R.id.native_ad_layout);
                // Inflated with a null parent, so the root's layout params are not applied until
                // addView attaches it to the frame.
                UnifiedNativeAdView adView =  (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified_small, null);
                PopulateUnifiedNativeAdView(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Video ads start muted; the options only take effect through withNativeAdOptions below.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the container keeps its current contents and
                // nothing retries until the next onResume.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // Extras carrying npa=1 are attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise
        // the request goes out with no extras.
        extras.putString("npa", "1");
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            // to show non-personalize ads..
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            // to show personalize ads..
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Stored before binding so the lifecycle methods can destroy this ad even if binding later
        // throws.
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The callback only defers to the default onVideoEnd, so video end triggers no extra
        // behaviour.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adHeadline, adIcon, adBody, adPrice, adStars, adStore, adAdvertiser, adCallToAction;
        adIcon = adView.findViewById(R.id.ad_app_icon);
        adHeadline = adView.findViewById(R.id.ad_headline);
        adBody = adView.findViewById(R.id.ad_body);
        adStars = adView.findViewById(R.id.ad_stars);
        adPrice = adView.findViewById(R.id.ad_price);
        adStore = adView.findViewById(R.id.ad_store);
        adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        // Each asset view is registered with the ad view so the SDK knows which views show which
        // asset.
        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // Optional assets that are missing are hidden: the icon with GONE, the rest with INVISIBLE
        // so their space is kept.
        if (nativeAd.getIcon() == null) {
            adIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }
        // These lines override the choices above whatever the ad supplied: body, stars and
        // advertiser are always made visible (even when null and left empty), while store and
        // price are always removed from layout.
        adBody.setVisibility(View.VISIBLE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onPause has run the field is already null, so this only destroys an ad still held
        // when the activity ends without a pause.
        if (unified_native_ad != null) {
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
            // The destroyed ad leaves the screen; onResume loads a new one.
            unified_native_ad = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }
    /*UnifiedNativeAd End*/

    @Override
    public void onBackPressed() {
        // super is not called; BackScreen starts MainActivity and finishes this activity.
        BackScreen();
    }

    /**
     * A new MainActivity instance is started rather than returning to an earlier one, and this
     * screen is finished.
     */
    private void BackScreen() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }


    /**
     * Opens each back-facing camera in turn and keeps the largest supported picture area across
     * all of them. For 4000 x 3000, 12,000,000 / 1.024E06 = 11.72, rounded up to "12 MP". With no
     * back camera maxPixels stays -1 and the result is "-1 MP".
     */
    public String getBackCameraResolutionInMp() {
        int noOfCameras = Camera.getNumberOfCameras();
        long maxResolution = -1;
        float pixelCount;
        float maxPixels = -1;
        for (int i = 0; i < noOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The camera is opened only to read its parameters and released at the end of the
                // loop, before the next index is tried.
                Camera cam = Camera.open(i);
                Camera.Parameters parms = cam.getParameters();
                int currentResolution = 0;
                for (int j = 0; j < parms.getSupportedPictureSizes().size(); j++) {
                    // Width times height is computed in int, then compared with the long running
                    // maximum.
                    currentResolution = parms.getSupportedPictureSizes().get(j).width * parms.getSupportedPictureSizes().get(j).height;
                    if (currentResolution > maxResolution) {
                        maxResolution = currentResolution;
                        pixelCount = maxResolution / 1.024E06F;
                        maxPixels = pixelCount;
                    }
                }
                cam.release(); }
        }
        String cameraResolution = (int) Math.ceil(maxPixels) + " MP";
        return cameraResolution;
    }

    /**
     * Same procedure as getBackCameraResolutionInMp but for front-facing cameras, with the same
     * "-1 MP" result when none exists.
     */
    public String getFrontCameraResolutionInMp() {
        int noOfCameras = Camera.getNumberOfCameras();
        long maxResolution = -1;
        float pixelCount;
        float maxPixels = -1;
        for (int i = 0; i < noOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Camera cam = Camera.open(i);
                Camera.Parameters parms = cam.getParameters();
                int currentResolution = 0;
                for (int j = 0; j < parms.getSupportedPictureSizes().size(); j++) {
                    currentResolution = parms.getSupportedPictureSizes().get(j).width * parms.getSupportedPictureSizes().get(j).height;
                    if (currentResolution > maxResolution) {
                        maxResolution = currentResolution;
                        pixelCount = maxResolution / 1.024E06F;
                        maxPixels = pixelCount;
                    }
                }
                cam.release(); }
        }
        String cameraResolution = (int) Math.ceil(maxPixels) + " MP";
        return cameraResolution;
    }

     public String getDeviceScreenResolution() {
         DisplayMetrics metrics = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(metrics);
         int height = metrics.heightPixels;
         int width = metrics.widthPixels;
         // getIdentifier returns 0 when the platform has no such dimension, in which case the
         // height is left as reported.
         int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
         // The status bar height is added once to the height
         if (resourceId > 0) {
             // If heightPixels is 2208 and the status bar is 63 px, the reported height is 2208 +
             // 63 = 2271.
             height = height + this.getResources().getDimensionPixelSize(resourceId);
         }
         String screenResolution = width + " x " + height;
         return screenResolution;
    }

    /**
     * Takes the diagonal in inches by Pythagoras over width and height divided by their own dpi.
     * Width 1080 at xdpi 400 gives 2.7, height 2271 at ydpi 400 gives 5.68; sqrt(7.29 + 32.23) =
     * 6.29, shown as "6.3 Inches". The format uses the default locale, so the decimal separator
     * can differ.
     */
    public String getDeviceSize() {
        double screenInches;
        int statusBarHeight = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow((double) dm.widthPixels / dm.xdpi, 2);
        // Applies the same status bar height as getDeviceScreenResolution, so size and
        // resolution are computed from one height.
        double y = Math.pow((double) (dm.heightPixels + statusBarHeight) / dm.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        String deviceSize = String.format("%.1f", screenInches) + " Inches";
        return deviceSize;
    }

    public String getDeviceDensity(){
         // density is the scale relative to 160 dpi, so a scale of 2.75 gives (int)(160 * 2.75) =
         // 440 PPI; fractions are truncated, not rounded.
         int density = (int) (160 * this.getResources().getDisplayMetrics().density);
         String dpi = density + " PPI";
         return dpi;
    }

    /**
     * Reads the per-frequency time statistics for cpu0 only, one "frequency time" pair per line.
     * The frequency is divided by 1000 to give MHz, and only frequencies with a non-zero time are
     * candidates; the highest wins. The line "2016000 350" yields 2016.
     */
    public String getMaxCPUFreqGHz(){
        int maxFreqMHz = -1;
        try {
            // A missing or unreadable file raises IOException, which is caught below and leaves
            // maxFreqMHz at -1.
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");
            boolean done = false;
            while (!done) {
                String line = reader.readLine();
                if (null == line) {
                    // readLine returns null at end of file, which ends the loop; the break exits
                    // at once.
                    done = true;
                    break;
                }
                String[] splits = line.split("\\s+");
                if (Integer.parseInt(splits[1]) > 0) {
                    int freqMHz = Integer.parseInt(splits[0]) / 1000;
                    if (freqMHz > maxFreqMHz) {
                        maxFreqMHz = freqMHz;
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scales MHz to GHz with one decimal, so 2016 shows as "2.0 GHz"; if the file cannot be
        // read no frequency is known and "-" is shown.
        if (maxFreqMHz < 0) return "-";
        String freqGHz = String.format("%.1f", (0.001 * maxFreqMHz)) + " GHz";
        return freqGHz;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it runs the same path as the
        // back key.
        if(v.getId() == R.id.iv_back) onBackPressed();
    }

   }
