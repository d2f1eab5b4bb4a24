/*
 * Main settings screen for the border light wallpaper. It binds speed, border size and corner
 * radius seek bars plus notch and image switches to the shared borderlightwall preferences, and it
 * opens Border_NotchSetings or Border_ImgSettings from rows that are visible only while the
 * matching switch is on. It also copies settings to the clipboard, imports them in either of two
 * text formats through SettingsAdapter, and clears the live wallpaper when it belongs to this app.
 * The enableimage flag is written from the image switch and from onActivityResult, and onResume
 * reads it back so the switch follows changes made on the image screen.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.stackapps.livewallpaper.R;
import com.pelronex.stackapps.livewallpaper.adapter.BackgroundImageAdapter;
import com.pelronex.stackapps.livewallpaper.adapter.SettingsAdapter;
import com.pelronex.stackapps.livewallpaper.utils.Ad_Manager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.IOException;

public class Border_MainSettings extends AppCompatActivity {
    public TextView deactive;
    public TextView showNotchSettings;
    public TextView showImageSettings;
    public SharedPreferences prefs;
    Animation animbounce;
    private com.facebook.ads.AdView adView;
    private TextView texta;

    /**
     * Delegates to SettingsAdapter.importPlainSettings; the boolean result decides whether the
     * import handler reloads the screen or shows the failure toast.
     */
    public boolean importSettings(String setting) {
        return new SettingsAdapter(this).importPlainSettings(setting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful code 1 result with data tries to save the image, and a failed save
        // writes false rather than leaving the flag alone.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if(data != null) {
                try {
                    new BackgroundImageAdapter().saveImage(data.getData(),Border_MainSettings.this);
                    prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                    prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", false).apply();
                }
            } else {
                prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", false).apply();
            }
        } else {
            // Any other request code or result, such as a cancelled pick, also turns enableimage
            // off.
            prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", false).apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.border_settings_constratint);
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
        showNotchSettings = findViewById(R.id.showNotchSettings);
        showImageSettings = findViewById(R.id.showImageSettings);
        deactive = findViewById(R.id.diactive);
        // Both sub-screen rows start hidden; the switch checks further down reveal them.
        showImageSettings.setVisibility(View.GONE);
        showNotchSettings.setVisibility(View.GONE);
        animbounce = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);
        deactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deactive.startAnimation(animbounce);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Border_MainSettings.this);
                // getWallpaperInfo is null while a static wallpaper is set, and the package check
                // limits clearing to a live wallpaper from this app; in any other case the click
                // does nothing beyond the bounce.
                if (wallpaperManager.getWallpaperInfo() != null) {
                    if(wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                        try {
                            // clear() returns to the system default wallpaper and may throw
                            // IOException, in which case Border_Start is not opened.
                            wallpaperManager.clear();
                            startActivity(new Intent(Border_MainSettings.this, Border_Start.class));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Border_MainSettings.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                }
            }
        });
        // prefs must be assigned here, before bindSeekBar and the switch setup below read it;
        // onActivityResult and the listeners also depend on it.
        prefs = getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", MODE_PRIVATE);

        bindSeekBar(R.id.seekBarSpeed, "com.pelronex.stackapps.livewallpaper.borderlightwall.cyclespeed");
        bindSeekBar(R.id.seekBarBorderSize, "com.pelronex.stackapps.livewallpaper.borderlightwall.bordersize");
        bindSeekBar(R.id.seekBarRadiusBottom, "com.pelronex.stackapps.livewallpaper.borderlightwall.radiusbottom");
        bindSeekBar(R.id.seekBarRadiusTop, "com.pelronex.stackapps.livewallpaper.borderlightwall.radiustop");
        Switch mSwitchNotch = findViewById(R.id.switchNotch);
        // setChecked runs before the listener is attached, so restoring the switch writes nothing,
        // and the notch row's visibility is therefore set by hand just after.
        mSwitchNotch.setChecked(prefs.getBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enablenotch", false));
        mSwitchNotch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showNotchSettings.setVisibility(View.VISIBLE);
                } else {
                    showNotchSettings.setVisibility(View.GONE);
                }
                prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enablenotch", isChecked).apply();
            }
        });
        if (mSwitchNotch.isChecked()) {
            showNotchSettings.setVisibility(View.VISIBLE);
        } else {
            showNotchSettings.setVisibility(View.GONE);
        }
        Switch mSwitchImage = findViewById(R.id.switchImage);
        // As with the notch switch, restoring happens before the listener exists, so the image row
        // is shown or hidden explicitly below.
        mSwitchImage.setChecked(prefs.getBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", false));
        mSwitchImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showImageSettings.setVisibility(View.VISIBLE);
                } else {
                    showImageSettings.setVisibility(View.GONE);
                }
                // Turning the switch on with no stored image still shows the image row but leaves
                // enableimage unwritten, so the wallpaper only uses an image once one is saved;
                // turning it off always writes false.
                if(isChecked && !new BackgroundImageAdapter().hasImage(Border_MainSettings.this)) return;
                prefs.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", isChecked).apply();
            }
        });
        if (mSwitchImage.isChecked()) {
            showImageSettings.setVisibility(View.VISIBLE);
        } else {
            showImageSettings.setVisibility(View.GONE);
        }
        showNotchSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotchSettings.startAnimation(animbounce);
                Intent intent=new Intent(Border_MainSettings.this, Border_NotchSetings.class);
                startActivity(intent);
            }
        });
        showImageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSettings.startAnimation(animbounce);
                Intent intent=new Intent(Border_MainSettings.this, Border_ImgSettings.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.copySettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exportSettings returns null on failure, and that case shows an error toast
                // instead of touching the clipboard.
                String exported = new SettingsAdapter(Border_MainSettings.this).exportSettings();
                if(exported != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Borderlight border_settings", exported);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(Border_MainSettings.this, "Settings copied to clipboard!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Border_MainSettings.this, "Failed to export border_settings!", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.importSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // A missing clip, an empty clip or a clip without text throws here, and the
                    // catch below turns that into the failure toast.
                    String clipContent = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    // BORDERLIGHT_SET is 15 characters long, so substring(15) passes only the
                    // payload, for example BORDERLIGHT_SETabc gives abc; text wrapped in square
                    // brackets goes to SettingsAdapter.importSettings instead.
                    if(clipContent.startsWith("BORDERLIGHT_SET")) {
                        if(importSettings(clipContent.substring(15))) {
                            Toast.makeText(Border_MainSettings.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                            // Restarting with the same intent re-runs onCreate, so every seek bar
                            // and switch shows the imported values.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        } else {
                            Toast.makeText(Border_MainSettings.this, "Failed to import border_settings!", Toast.LENGTH_LONG).show();
                        }
                    } else if (clipContent.startsWith("[") && clipContent.endsWith("]")) {
                        if(new SettingsAdapter(Border_MainSettings.this).importSettings(clipContent)) {
                            Toast.makeText(Border_MainSettings.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        } else {
                            Toast.makeText(Border_MainSettings.this, "Failed to import border_settings!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Border_MainSettings.this, "Clipboard does not contain Borderlight border_settings!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Border_MainSettings.this, "Failed to import border_settings!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // FLAG_LAYOUT_NO_LIMITS lets the window be laid out past the screen decor, under the
        // system bars.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Restores the seek bar from prefs, using 0 when the key is missing, and saves every later
     * change, whether from the user or not, under the same key. Restoring happens before the
     * listener is attached, so it writes nothing.
     */
    private void bindSeekBar(int id, final String key){
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(prefs.getInt(key,0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int value, boolean change){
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
    public void onResume() {
        super.onResume();
        // Re-reads enableimage each time the screen returns, for example after Border_ImgSettings
        // reset it from hasImage. When the stored value differs from the switch, setChecked fires
        // the listener above, which updates the image row and writes the value back.
        Switch mSwitchImage = findViewById(R.id.switchImage);
        mSwitchImage.setChecked(prefs.getBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", false));
    }
    public void onBackPressed(){
        super.onBackPressed();
    }
}
