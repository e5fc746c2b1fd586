/*
 * Chooses the fragment before StandardActivity creates it: the product id and device name from the
 * intent look up the product, and the result sets route_class.
 */
package com.oplus.melody.ui.component.control;

import android.os.Bundle;

import com.oplus.melody.ui.basic.StandardActivity;

import app.utils.FeatureSupportUtils;
import app.utils.IntentUtils;
import app.zaldario.NeckZaldaRioFragment;
import app.zaldario.ZaldaRioFragment;
import melody.whitelist.WhiteListRepository;

/**
 * The route's screen: hosts the ear control page with the route's extras as its arguments,
 * NeckZaldaRioFragment for a neckband product, else ZaldaRioFragment (left and right ear).
 */
public class EarControlActivity extends StandardActivity {
    @Override
    public void onCreate(Bundle bundle) {
        boolean neckband = FeatureSupportUtils.isNeckband(WhiteListRepository.getInstance().getByModelAndName(
                IntentUtils.getStringExtra(getIntent(), "product_id"), IntentUtils.getStringExtra(getIntent(), "device_name")));
        // This must come before super.onCreate, which reads route_class to build the fragment. On
        // a recreation the extra is written again, but the restored fragment is kept.
        getIntent().putExtra("route_class", (neckband ? NeckZaldaRioFragment.class : ZaldaRioFragment.class).getName());
        super.onCreate(bundle);
    }
}
