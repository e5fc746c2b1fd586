/*
 * Opens the high-quality audio screen: it stores HighAudioDetailFragment's class name as the
 * "route_class" extra, then lets StandardActivity create itself.
 */
package com.oplus.melody.ui.component.detail.highaudio;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.codec.HighAudioDetailFragment;

/**
 * The route's screen: hosts HighAudioDetailFragment (high-quality audio) with the route's extras as its arguments.
 */
public class HighAudioActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // The extra goes in before super.onCreate, because that call is where the base class's
        // creation runs.
        getIntent().putExtra("route_class", HighAudioDetailFragment.class.getName());
        super.onCreate(bundle);
    }
}
