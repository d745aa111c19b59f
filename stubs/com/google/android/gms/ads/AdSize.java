/*
 * Part of the Google Mobile Ads stand-in (no registry here serves the SDK, and an ad service is not
 * rebuilt): there is no ad network here, so no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
