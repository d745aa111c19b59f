/*
 * Part of the Google Mobile Ads stand-in (no registry here serves the SDK, and an ad service is not
 * rebuilt): there is no ad network here, so no ad ever loads. Named only as the key of a request's
 * extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
