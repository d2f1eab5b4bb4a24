/*
 * Lets the user set this app's live wallpaper. The button asks the system picker to preview
 * Border_BorderlightWallpaperService, and only a successful result for that request opens
 * Border_MainSettings. Request code 1 links the two steps.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.stackapps.livewallpaper.R;

/**
 * Short help and a button that opens the system live-wallpaper picker preset to this app's
 * wallpaper; once the picker sets it, Border_MainSettings opens.
 */
public class Notch_Help extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notch_help);
        findViewById(R.id.set_wallpaper).setOnClickListener(v -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(Notch_Help.this, Border_BorderlightWallpaperService.class));
            // Request code 1 must match the check in onActivityResult, or the picker's answer is
            // ignored.
            startActivityForResult(intent, 1);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, opens nothing and leaves the user on this
        // screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivity(new Intent(Notch_Help.this, Border_MainSettings.class));
        }
    }
}
