/*
 * Opens the game sound screen: it names GameSetFragment as the "route_class" extra, and
 * StandardActivity's creation then runs with that extra present.
 */
package com.oplus.melody.ui.component.detail.gamemode;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.gamemode.GameSetFragment;

/**
 * The route's screen: hosts GameSetFragment (game sound) with the route's extras as its arguments.
 */
public class GameSetActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // This must come before super.onCreate so the base class already sees the extra.
        getIntent().putExtra("route_class", GameSetFragment.class.getName());
        super.onCreate(bundle);
    }
}
