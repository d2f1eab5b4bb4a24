/*
 * Wraps a single shared Google Mobile Ads interstitial in the same way as AdFB. loadintertialads
 * creates the ad and requests it. displayInterstitial shows the ad once it is loaded, or runs the
 * callback straight away. Closing a shown ad runs the callback and reloads using the stored
 * AdRequest. Unlike AdFB, the loading state is read from the ad's own isLoading instead of a
 * separate flag.
 */
package com.pelronex.stackapps.livewallpaper.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterAd {

    public interface MyCallback{
        void callbackCall();
    }
    MyCallback myCallback;
    private static InterAd mInstance;
    public static InterAd getInstance() {
        if (mInstance == null) {
            mInstance = new InterAd();
        }
        return mInstance;

    }
    public InterstitialAd interstitial;
    /**
     * When false, displayInterstitial skips the ad and only runs the callback; it starts as true.
     */
    boolean isshow = true;
    /**
     * Kept so that reloads reuse the same request. It stays null until loadintertialads runs,
     * which is also the only place interstitial is set.
     */
    AdRequest adRequest;
    public void loadintertialads(Activity mactivity){
        interstitial = new InterstitialAd(mactivity);
        interstitial.setAdUnitId(Ad_Manager.Admob_Inter);
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Runs and clears the deferred callback, then requests the next ad.
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {

            }
        });

    }
    /**
     * Has the same outcomes as in AdFB, plus an early exit that only runs the callback when isshow
     * is false.
     */
    public void displayInterstitial(Activity mactivity, MyCallback myCallback) {

        this.myCallback = myCallback;


        if (!isshow) {

            if (this.myCallback != null) {
                this.myCallback.callbackCall();
                this.myCallback = null;
            }
            return;
        }
        if (interstitial != null) {

            if (interstitial.isLoaded()) {
                interstitial.show();

            } else if (!interstitial.isLoading()) {
                // The ad is neither loaded nor loading, for example after a failed load, so a new
                // load starts and the caller continues without an ad.
                interstitial.loadAd(adRequest);
                if (this.myCallback != null) {
                    this.myCallback.callbackCall();
                    this.myCallback = null;
                }
            } else {
                if (this.myCallback != null) {
                    this.myCallback.callbackCall();
                    this.myCallback = null;
                }
            }
        } else {
            if (myCallback != null) {
                myCallback.callbackCall();
                this.myCallback = null;

            }
        }

    }


}
