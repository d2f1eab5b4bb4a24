// Stand-in for Google Mobile Ads, which no registry here serves and whose ad service cannot be reached: no request is sent.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
