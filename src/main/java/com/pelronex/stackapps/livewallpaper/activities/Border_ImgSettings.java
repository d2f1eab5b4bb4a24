/*
 * Settings screen for the background image drawn behind the border light. It shows a banner ad,
 * binds four seek bars to the image visibility and desaturation values for the locked and unlocked
 * states, and lets the user pick an image through the system content chooser. Every value is
 * stored in the borderlightwall shared preferences file, which the other settings screens use too.
 * A picked image is passed to BackgroundImageAdapter for saving, and the enableimage flag follows
 * whether an image is stored.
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
import com.pelronex.stackapps.livewallpaper.adapter.BackgroundImageAdapter;
import com.pelronex.stackapps.livewallpaper.utils.Ad_Manager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Border_ImgSettings extends AppCompatActivity{
    TextView setBgImage,closeImageSettings;
    public SharedPreferences prefs;
    Animation animbounce;
    private com.facebook.ads.AdView adView;
    private TextView texta;

    /**
     * Restores the seek bar from prefs, using 0 when the key is missing, then saves every later
     * change back under the same key. setProgress runs before the listener is attached, so
     * restoring writes nothing. prefs must already be assigned, which is why onCreate calls this
     * only after getSharedPreferences.
     */
    private void bindSeekBar(int id, final String key){
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(prefs.getInt(key,0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int value, boolean change){
                // The from-user flag is ignored, so programmatic changes are saved as well; apply
                // writes asynchronously.
                prefs.edit().putInt(key,value).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    @Override
    public void onActivityResult(final int requestcode, int resultcode, Intent prodata) {
        super.onActivityResult(requestcode, resultcode, prodata);
        // Request code 1 matches the picker started by setBgImage; a cancelled pick or missing
        // data leaves prefs untouched.
        if(requestcode == 1 && resultcode == RESULT_OK && prodata != null) {
            try {
                new BackgroundImageAdapter().saveImage(prodata.getData(),Border_ImgSettings.this);
                prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", true).apply();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen turns enableimage on again when an image is stored, and off
        // when none is.
        prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", new BackgroundImageAdapter().hasImage(this)).apply();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.border_img_settings);
        texta = findViewById(R.id.texta);
        // The banner is built in code and added to the layout's adView container; texta stays
        // visible until a banner has loaded.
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
        animbounce = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);
        setBgImage=findViewById(R.id.setBgImage);
        closeImageSettings=findViewById(R.id.closeImageSettings);
        // Same preferences file as Border_MainSettings and Border_NotchSetings, so the screens
        // share these keys.
        prefs = getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", MODE_PRIVATE);

        bindSeekBar(R.id.seekBarVisibilityLocked, "com.pelronex.stackapps.livewallpaper.borderlightwall.imagevisibilitylocked");
        bindSeekBar(R.id.seekBarVisibilityUnlocked, "com.pelronex.stackapps.livewallpaper.borderlightwall.imagevisibilityunlocked");
        bindSeekBar(R.id.seekBarDesaturationLocked, "com.pelronex.stackapps.livewallpaper.borderlightwall.imagedesaturationlocked");
        bindSeekBar(R.id.seekBarDesaturationUnlocked, "com.pelronex.stackapps.livewallpaper.borderlightwall.imagedesaturationunlocked");


        setBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBgImage.startAnimation(animbounce);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select image"), 1);

            }
        });
        closeImageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImageSettings.startAnimation(animbounce);
                // Returns by starting a fresh main settings screen and finishing this one, so the
                // main screen rebuilds its controls from the current prefs.
                Intent intent=new Intent(getApplicationContext(), Border_MainSettings.class);
                startActivity(intent);
                finish();
            }
        });
        // FLAG_LAYOUT_NO_LIMITS lets the window be laid out past the screen decor, under the
        // system bars.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    public void onBackPressed(){
        super.onBackPressed();
    }
}
