/*
 * Opens the voice command list: it stores VoiceCommandFragment's class name as the "route_class"
 * extra before StandardActivity's own creation runs.
 */
package com.oplus.melody.ui.component.detail.voiceassist;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.formatting.VoiceCommandFragment;

/**
 * The route's screen: hosts VoiceCommandFragment (the list of voice commands) with the route's extras as its arguments.
 */
public class VoiceCommandActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate; if it were placed after that call, the base class's creation
        // would run without the extra.
        getIntent().putExtra("route_class", VoiceCommandFragment.class.getName());
        super.onCreate(bundle);
    }
}
