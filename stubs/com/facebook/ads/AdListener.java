// Stand-in for the Facebook Audience Network SDK: its ad service cannot be reached here, so no request is sent.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
