/*
 * Wraps a single shared Facebook Audience Network interstitial and also offers a connectivity
 * check and a no-internet dialog. loadintertialads must run first: it creates the ad and starts
 * loading it. displayInterstitial then shows the ad if it is loaded, or runs the caller's callback
 * straight away. A shown ad's callback is held in a shared field and runs when the ad is
 * dismissed, after which the next ad is requested. isloading records whether a load request is
 * still pending.
 */
package com.pelronex.stackapps.livewallpaper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.pelronex.stackapps.livewallpaper.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdFB {

    public interface MyCallback{
        void callbackCall();
    }
    /**
     * Holds the pending continuation. It is set to null after each run, so a later dismissal
     * cannot run it again.
     */
    MyCallback myCallback;
    private static AdFB mInstance;
    /**
     * Created on the first call. Every caller shares this one instance, along with its ad and
     * callback state.
     */
    public static AdFB getInstance() {
        if (mInstance == null) {
            mInstance = new AdFB();
        }
        return mInstance;

    }

    /**
     * Set to true when a load is requested, and back to false in onAdLoaded or onError.
     */
    boolean isloading = false;
    public InterstitialAd interstitial ;

    public void loadintertialads(Context context) {


        // Each call replaces the previous ad object, using the unit ID from Ad_Manager.Fb_Inter.
        interstitial = new InterstitialAd(context, Ad_Manager.Fb_Inter);
        interstitial.loadAd();


        isloading = true;

        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // On dismissal, the deferred callback runs first, and then the next ad is
                // requested so one can be ready for the next display.
                try {
                    if (myCallback != null) {
                        myCallback.callbackCall();
                        myCallback = null;
                    }
                    interstitial.loadAd();

                    isloading = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Clearing the flag lets the next displayInterstitial call start a new load.
                isloading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {

                isloading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }


    /**
     * If the ad is loaded, it is shown and the callback waits for dismissal. If it is neither
     * loaded nor loading, a load starts and the callback runs at once. If a load is pending, or no
     * ad was ever created, the callback also runs at once.
     */
    public void displayInterstitial(Context context, MyCallback myCallback) {

        try {
            this.myCallback = myCallback;

            if (interstitial!= null) {

                if (interstitial.isAdLoaded()) {
                    interstitial.show();
                } else if (!isloading) {

                    interstitial.loadAd();
                    isloading = true;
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
                // The parameter and the field refer to the same object here, so the callback runs
                // once and the field is cleared.
                if (myCallback != null) {
                    myCallback.callbackCall();
                    this.myCallback = null;
                }
            }
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Checks the mobile and Wi-Fi networks. CONNECTING counts as online.
     */
    public boolean isInternetOn(Context context) {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without one of the two radios has no network info for it.
        android.net.NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : android.net.NetworkInfo.State.UNKNOWN;
        android.net.NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : android.net.NetworkInfo.State.UNKNOWN;

        // Check for network connections
        if (mobile == android.net.NetworkInfo.State.CONNECTED
                || mobile == android.net.NetworkInfo.State.CONNECTING
                || wifi == android.net.NetworkInfo.State.CONNECTING
                || wifi == android.net.NetworkInfo.State.CONNECTED) {
            // if connected with internet
            return true;

        } else if (mobile == android.net.NetworkInfo.State.DISCONNECTED
                || wifi == android.net.NetworkInfo.State.DISCONNECTED) {

        }
        // Reached for every state other than CONNECTED or CONNECTING on either network, including
        // DISCONNECTED and UNKNOWN.
        return false;
    }

    public void alert(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");

        builder.setIcon(R.drawable.icon);

        // Because of this, the back button and touches outside the dialog do not close it; only OK
        // does.
        builder.setCancelable(false);

        builder.setMessage("It looks like your Internet connection is off. Please turn it on and try again");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }


}
