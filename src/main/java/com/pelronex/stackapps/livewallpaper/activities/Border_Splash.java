/*
 * Splash screen that starts loading two interstitial ad helpers, waits three seconds, and then
 * checks connectivity. With no connection it shows the AdFB alert and stays put; otherwise it
 * shows the InterAd interstitial and opens Border_Start from that callback before finishing.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelronex.stackapps.livewallpaper.R;
import com.pelronex.stackapps.livewallpaper.utils.AdFB;
import com.pelronex.stackapps.livewallpaper.utils.InterAd;

public class Border_Splash extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.border_splash);
        InterAd.getInstance().loadintertialads(Border_Splash.this);
        AdFB.getInstance().loadintertialads(Border_Splash.this);
        goNext();
    }
    public void goNext(){
        // The 3000 ms delay gives the interstitial loads started in onCreate time to finish before
        // display is attempted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!AdFB.getInstance().isInternetOn(Border_Splash.this)){
                    AdFB.getInstance().alert(Border_Splash.this);
                }else {
                    // Border_Start opens only from this callback, and finish removes the splash
                    // from the back stack.
                    InterAd.getInstance().displayInterstitial(Border_Splash.this, () -> {
                        startActivity(new Intent(Border_Splash.this, Border_Start.class));
                        finish();
                    });
                }
            }
        },3000);
    }

}
