// Stand-in for Google Mobile Ads, which no registry here serves and whose ad service cannot be reached: no request is sent.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
