/*
 * Shows the start layout and, on each tap of its start button, launches Border_Activate; the
 * screen keeps no state of its own.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelronex.stackapps.livewallpaper.R;

/**
 * Start screen, opened by Border_Splash and after deactivating; its button opens Border_Activate.
 */
public class Border_Start extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.border_start);
        // The screen does not finish here, so Back from Border_Activate returns to it.
        findViewById(R.id.start_button).setOnClickListener(v -> startActivity(new Intent(Border_Start.this, Border_Activate.class)));
    }
}
