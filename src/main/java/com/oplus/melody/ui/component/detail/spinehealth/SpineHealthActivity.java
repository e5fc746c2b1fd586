/*
 * Opens the spine health screen: it names SpineHealthFragment in the "route_class" extra and then
 * lets StandardActivity run its creation.
 */
package com.oplus.melody.ui.component.detail.spinehealth;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import spine.health.SpineHealthFragment;

/**
 * The route's screen: hosts SpineHealthFragment (spine health) with the route's extras as its arguments.
 */
public class SpineHealthActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Written before super.onCreate so the base class already finds the extra when it is
        // created.
        getIntent().putExtra("route_class", SpineHealthFragment.class.getName());
        super.onCreate(bundle);
    }
}
