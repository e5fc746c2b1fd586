/*
 * Opens the zen sound scene screen: it stores ZenSceneFragment's class name as "route_class"
 * before StandardActivity's creation runs.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

/**
 * The route's screen: hosts ZenSceneFragment (the zen mode sound scenes) with the route's extras as its arguments.
 */
public class ZenModeSceneActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Must be set before super.onCreate so the base class's creation sees it.
        getIntent().putExtra("route_class", ZenSceneFragment.class.getName());
        super.onCreate(bundle);
    }
}
