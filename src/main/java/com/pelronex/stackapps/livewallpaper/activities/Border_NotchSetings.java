/*
 * Settings screen for the notch cut-out drawn into the border. It shows a banner ad and binds five
 * seek bars, for notch width, height, top and bottom radius and fullness, to keys in the
 * borderlightwall preferences file shared with the other settings screens. Each slider is restored
 * from its saved value and writes every change straight back. The close button returns to a fresh
 * Border_MainSettings and finishes this screen.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.stackapps.livewallpaper.R;
import com.pelronex.stackapps.livewallpaper.utils.Ad_Manager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Border_NotchSetings extends AppCompatActivity {
    TextView closeNotchSettings;
    public SharedPreferences prefs;
    Animation animbounce;
    private com.facebook.ads.AdView adView;
    private TextView texta;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.border_notch_settings);
        texta = findViewById(R.id.texta);
        // The banner is built in code and added to the adView container; texta stays visible until
        // a banner has loaded.
        adView = new com.facebook.ads.AdView(this, Ad_Manager.Fb_Banner, AdSize.BANNER_HEIGHT_50);
        LinearLayout linear = findViewById(R.id.adView);
        linear.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                texta.setVisibility(View.GONE);
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        closeNotchSettings = findViewById(R.id.closeNotchSettings);
        animbounce = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);
        // prefs must be assigned before the bindSeekBar calls below, because each one reads its
        // saved value at once.
        prefs = getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", MODE_PRIVATE);
        bindSeekBar(R.id.seekBarNotchWidth, "com.pelronex.stackapps.livewallpaper.borderlightwall.notchwidth");
        bindSeekBar(R.id.seekBarNotchHeight, "com.pelronex.stackapps.livewallpaper.borderlightwall.notchheight");
        bindSeekBar(R.id.seekBarNotchRadiusTop, "com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiustop");
        bindSeekBar(R.id.seekBarNotchRadiusBottom, "com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiusbottom");
        // The fullness slider is stored under the notchfullnessbottom key, so any code that reads
        // this value must use that exact key.
        bindSeekBar(R.id.seekBarNotchFullness, "com.pelronex.stackapps.livewallpaper.borderlightwall.notchfullnessbottom");
        closeNotchSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNotchSettings.startAnimation(animbounce);
                // Starting a new main screen rather than only finishing makes it rebuild its
                // controls from the current prefs.
                Intent intent=new Intent(getApplicationContext(), Border_MainSettings.class);
                startActivity(intent);
                finish();
            }
        });
        // FLAG_LAYOUT_NO_LIMITS lets the window be laid out past the screen decor, under the
        // system bars.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    private void bindSeekBar(int id, final String key){
        // setProgress runs before the listener is attached, so restoring the saved value, 0 when
        // missing, does not write; after that each change is saved with apply, regardless of
        // whether the user made it.
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(prefs.getInt(key,0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int value, boolean change){
                prefs.edit().putInt(key,value).apply();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    public void onBackPressed(){
        super.onBackPressed();
    }
}
