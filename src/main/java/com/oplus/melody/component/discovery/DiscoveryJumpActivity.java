/*
 * Copies the launching intent, points it at DiscoveryDialogActivity with route path "/discovery",
 * starts it and finishes at once, so this page never shows a screen of its own.
 */
package com.oplus.melody.component.discovery;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.Logger2;

/**
 * The jump page (route "/discovery_jump") that a scan result opens: it hands its extras on to the
 * discovery popup and closes.
 */
public class DiscoveryJumpActivity extends AppCompatActivity {
    private static final String TAG = "DiscoveryJumpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate from=" + getIntent().getStringExtra("route_from"));
        // The popup gets the same device extras ("device_mac_info", "product_id", ...).
        Intent intent = new Intent(getIntent());
        intent.setClass(this, DiscoveryDialogActivity.class);
        intent.putExtra("route_path", "/discovery");
        startActivity(intent);
        Logger2.info(TAG, "DiscoveryJumpActivity close");
        // Finishing right after startActivity takes this page off the back stack, so pressing back
        // in the popup does not come back here.
        finish();
    }
}
