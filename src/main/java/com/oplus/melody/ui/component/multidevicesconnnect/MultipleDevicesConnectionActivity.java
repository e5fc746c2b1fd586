/*
 * Names the fragment this screen shows by putting its class name under "route_class" in the
 * launching intent, then lets StandardActivity build the screen.
 */
package com.oplus.melody.ui.component.multidevicesconnnect;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import obveto.ObveToFragment;

/**
 * The route's screen: hosts ObveToFragment (the devices connected to the earphones at once) with the route's extras as its arguments.
 */
public class MultipleDevicesConnectionActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // This goes into the intent before super.onCreate, so the extra is already there when the
        // base class's creation runs.
        getIntent().putExtra("route_class", ObveToFragment.class.getName());
        super.onCreate(bundle);
    }
}
