/*
 * Part of the Google Mobile Ads stand-in (no registry here serves the SDK, and an ad service is not
 * rebuilt): there is no ad network here, so no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
