/*
 * Holds ad unit IDs as mutable static strings; AdFB reads Fb_Inter and InterAd reads Admob_Inter
 * when they create interstitials.
 */
package com.pelronex.stackapps.livewallpaper.utils;

public class Ad_Manager {

    public static String Admob_Inter = "YOUR_ADMOB_INTERSTITIAL_ID";


    public static String Admob_Banner = "YOUR_ADMOB_BANNER_ID";

    public static String Fb_Inter = "YOUR_FB_INTERSTITIAL_ID";
    public static String Fb_Banner = "YOUR_FB_BANNER_ID";
    public static String Fb_Native = "YOUR_FB_NATIVE_ID";
}
