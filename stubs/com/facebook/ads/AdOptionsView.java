// Stand-in for the Facebook Audience Network SDK: its ad service cannot be reached here, so no request is sent.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout layout) {
        super(context);
    }
}
