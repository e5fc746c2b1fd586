/*
 * Opens the spatial audio screen: it puts ZendeDexFragment's class name into the "route_class"
 * extra, then calls StandardActivity's creation.
 */
package com.oplus.melody.ui.component.detail.zendedex;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.melody2.ZendeDexFragment;

/**
 * The route's screen: hosts ZendeDexFragment (spatial audio) with the route's extras as its arguments.
 */
public class ZendeDexActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Placed ahead of super.onCreate so the base class's creation sees this extra.
        getIntent().putExtra("route_class", ZendeDexFragment.class.getName());
        super.onCreate(bundle);
    }
}
