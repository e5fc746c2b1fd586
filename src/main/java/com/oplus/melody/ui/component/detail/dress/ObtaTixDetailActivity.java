/*
 * Initialises the second view model class with the device's address, product id and colour,
 * parsing the colour as the store does. It then names the detail fragment as the route class
 * before the base onCreate runs.
 */
package com.oplus.melody.ui.component.detail.dress;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.oplus.melody.ui.basic.StandardActivity;

import app.utils.IntentUtils;
import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixViewModel2;

/**
 * The page of one dress (route /home/detail/dress/detail), with the dress in "obtatix_data".
 */
public class ObtaTixDetailActivity extends StandardActivity {
    /** Read by the dispatchers only to have this class initialised. */
    public static final int DEFAULT_VALUE = 0;
    @Override
    public void onCreate(Bundle bundle) {
        new ViewModelProvider(this).get(ObtaTixViewModel2.class).init(IntentUtils.getStringExtra(getIntent(), "device_mac_info"),
                IntentUtils.getStringExtra(getIntent(), "product_id"), ObtaTixActivity.parseColor(IntentUtils.getStringExtra(getIntent(), "product_color")));
        // Both steps come before super.onCreate, so restored fragments and the base class find
        // them in place.
        getIntent().putExtra("route_class", ObtaTixDetailFragment.class.getName());
        super.onCreate(bundle);
    }
}
