package com.zenmebex.auto.network.refresher.Utils;

public class Constant {
    // Google's published sample ad units
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String admob_banner_ad_unit = "ca-app-pub-3940256099942544/6300978111";
    public static String admob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";

    // The network tester's speed-test address: a download appends the number of bytes it asks
    // for, and host resolution looks up its host.
    public static String speed_test_url = "https://speed.cloudflare.com/__down?bytes=";
}
