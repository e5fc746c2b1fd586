/*
 * Has the same set-up as the dress detail page, but with the store's view model class, in an
 * instance of this activity's own, and with the host fragment as the route class.
 */
package com.oplus.melody.ui.component.detail.dress;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.oplus.melody.ui.basic.StandardActivity;

import app.utils.IntentUtils;
import obtatix.ObtaTixHostFragment;
import obtatix.ObtaTixViewModel;

/**
 * The page of one dress series ("series_data"), opened from the dress store with the store's
 * extras.
 */
public class ObtaTixSeriesDetailActivity extends StandardActivity {
    /** Read by the dispatchers only to have this class initialised. */
    public static final int DEFAULT_VALUE = 0;
    @Override
    public void onCreate(Bundle bundle) {
        // A missing or unparsable colour extra gives colour 0 through ObtaTixActivity.parseColor.
        new ViewModelProvider(this).get(ObtaTixViewModel.class).init(IntentUtils.getStringExtra(getIntent(), "device_mac_info"),
                IntentUtils.getStringExtra(getIntent(), "product_id"), ObtaTixActivity.parseColor(IntentUtils.getStringExtra(getIntent(), "product_color")));
        getIntent().putExtra("route_class", ObtaTixHostFragment.class.getName());
        super.onCreate(bundle);
    }
}
