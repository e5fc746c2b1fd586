/*
 * Opens the lab screen: it writes MelodyLabFragment's class name into the intent's "route_class"
 * extra, then hands creation to StandardActivity.
 */
package com.oplus.melody.ui.component.detail.lab;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import ui.lab.MelodyLabFragment;

/**
 * The route's screen: hosts MelodyLabFragment (the lab's experimental switches) with the route's extras as its arguments.
 */
public class MelodyLabActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // This is set ahead of super.onCreate so the extra is present when the base class's
        // creation runs.
        getIntent().putExtra("route_class", MelodyLabFragment.class.getName());
        super.onCreate(bundle);
    }
}
