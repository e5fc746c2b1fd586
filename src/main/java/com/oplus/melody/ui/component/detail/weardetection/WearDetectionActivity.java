/*
 * Opens the wear detection screen: it writes WearDetectionFragment's class name into
 * "route_class", then hands creation to StandardActivity.
 */
package com.oplus.melody.ui.component.detail.weardetection;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.wear.WearDetectionFragment;

/**
 * The route's screen: hosts WearDetectionFragment (wear detection) with the route's extras as its arguments.
 */
public class WearDetectionActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // This has to come before super.onCreate so the extra already exists when the base class
        // is created.
        getIntent().putExtra("route_class", WearDetectionFragment.class.getName());
        super.onCreate(bundle);
    }
}
