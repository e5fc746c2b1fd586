/*
 * Names the fragment this screen shows by putting its class name under "route_class" in the
 * launching intent, then lets StandardActivity build the screen.
 */
package com.oplus.melody.ui.component.fitdetection;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import fitdetection.FitDetectionFragment;

/**
 * The route's screen: hosts FitDetectionFragment (the earbud fit test) with the route's extras as its arguments.
 */
public class FitDetectionActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // This goes into the intent before super.onCreate, so the extra is already there when the
        // base class's creation runs.
        getIntent().putExtra("route_class", FitDetectionFragment.class.getName());
        super.onCreate(bundle);
    }
}
