/*
 * Shows a screen with one button that leads to Notch_Help, and fills the layout's ad container
 * with a native ad. onCreate sets the layout, starts loadNativeAd and then wires the button. The
 * button first runs AdFB's internet check and then goes through InterAd before opening the next
 * screen. The load finishes on its own time: the listener's onAdLoaded hands the ad to inflateAd,
 * which inflates the ad layout, fills its views and registers which of them react to clicks.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.stackapps.livewallpaper.R;
import com.pelronex.stackapps.livewallpaper.utils.AdFB;
import com.pelronex.stackapps.livewallpaper.utils.Ad_Manager;
import com.pelronex.stackapps.livewallpaper.utils.InterAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class Border_Activate extends AppCompatActivity {
    Button intro_button;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById here or in inflateAd, since both look up
        // views in border_activate_main.
        setContentView(R.layout.border_activate_main);
        loadNativeAd();
        this.intro_button = findViewById(R.id.intro_button);
        this.intro_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AdFB's check fails, only AdFB's alert is shown and nothing is opened.
                if (!AdFB.getInstance().isInternetOn(Border_Activate.this)) {
                    AdFB.getInstance().alert(Border_Activate.this);
                } else {
                    // Notch_Help is opened only inside the callback, so navigation happens only if
                    // displayInterstitial calls it.
                    InterAd.getInstance().displayInterstitial(Border_Activate.this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Border_Activate.this.startActivity(new Intent(Border_Activate.this, Notch_Help.class));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadNativeAd() {
        // The ad is created from this activity and the Ad_Manager.Fb_Native value, and kept in the
        // field so onAdLoaded can compare against it.
        this.nativeAd = new NativeAd(this, Ad_Manager.Fb_Native);
        this.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            // Load errors are ignored, so the ad container simply stays empty.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any ad object other than the one this activity requested are
                // ignored.
                if (Border_Activate.this.nativeAd != null && Border_Activate.this.nativeAd == ad) {
                    Border_Activate.this.inflateAd(Border_Activate.this.nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Loading is asynchronous, and the result arrives in the listener's onAdLoaded.
        this.nativeAd.loadAd();
    }

    private void inflateAd(NativeAd ad) {
        // Clears any earlier view registration before the ad is bound to the new views.
        ad.unregisterView();
        this.nativeAdLayout = findViewById(R.id.native_ad_container);
        // Inflated with attachToRoot false and then added explicitly, so the ad view is added to
        // the container exactly once.
        this.adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_ad_layout_1, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.adView);
        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        // Cleared first so the container keeps only one options view, placed at index 0.
        linearLayout.removeAllViews();
        linearLayout.addView(new AdOptionsView(this, ad, this.nativeAdLayout), 0);
        AdIconView nativeAdIcon = this.adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = this.adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = this.adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = this.adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE, not GONE, so a missing call to action still keeps its space in the layout.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the call-to-action button are registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(this.adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
