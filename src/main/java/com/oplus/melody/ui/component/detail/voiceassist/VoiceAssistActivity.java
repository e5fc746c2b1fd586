/*
 * Opens the voice assistant screen: it puts VoiceAssistFragment's class name into the
 * "route_class" extra, then StandardActivity creates itself with that intent.
 */
package com.oplus.melody.ui.component.detail.voiceassist;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.formatting.VoiceAssistFragment;

/**
 * The route's screen: hosts VoiceAssistFragment (the voice assistant and voice wake switches) with the route's extras as its arguments.
 */
public class VoiceAssistActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // The order matters: the extra has to be present before super.onCreate runs the base
        // class's creation.
        getIntent().putExtra("route_class", VoiceAssistFragment.class.getName());
        super.onCreate(bundle);
    }
}
