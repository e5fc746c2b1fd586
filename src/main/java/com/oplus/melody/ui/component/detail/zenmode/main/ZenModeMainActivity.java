/*
 * Opens the zen mode screen: it stores ZenModeFragment's class name as the "route_class" extra,
 * then StandardActivity creates itself.
 */
package com.oplus.melody.ui.component.detail.zenmode.main;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import melody.ui.fragment.ZenModeFragment;

/**
 * The route's screen: hosts ZenModeFragment (zen mode) with the route's extras as its arguments.
 */
public class ZenModeMainActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Must run before super.onCreate, because that call starts the base class's creation,
        // which should find the extra.
        getIntent().putExtra("route_class", ZenModeFragment.class.getName());
        super.onCreate(bundle);
    }
}
