/*
 * Builds the route's fragment on first creation only. The class name in the intent picks the
 * fragment through the fragment factory. The whole extras bundle, route_class included, becomes
 * its arguments, and the class name also serves as its tag.
 */
package com.oplus.melody.ui.basic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;

import activity.BaseActivity;
import app.utils.IntentUtils;

/**
 * Hosts a route whose target is a fragment: MelodyUiManager starts it with the fragment's class
 * name in "route_class", and the route's extras become the fragment's arguments.
 */
public class StandardActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // After a recreation the fragment manager restores the fragment by itself.
        if (bundle == null) {
            String name = IntentUtils.getStringExtra(getIntent(), "route_class");
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.melody_ui_fragment_container, fragment, name).commit();
        }
    }
}
