/*
 * Initialises the shared view model from the intent's address, product id and parsed colour before
 * the base onCreate, and names the series list fragment as the route class. It adds the list
 * fragment on first creation and then observes the model's capability and earphone live data. The
 * detail screens use the same parseColor, and navigateToCustomDress carries this screen's device
 * extras on to the custom dress editor.
 */
package com.oplus.melody.ui.component.detail.dress;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.ui.basic.StandardActivity;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.ArrayList;
import java.util.List;

import app.utils.IntentUtils;
import obtatix.ActivityCapabilityHandler;
import obtatix.EarToneHandler;
import obtatix.ObtaTixListFragment;
import obtatix.ObtaTixSeriesListFragment;
import obtatix.ObtaTixViewModel;

/**
 * The dress store (route /home/detail/dress): the dress series of the device's product over all its
 * dresses (with the custom ones), with the device's capabilities and ear tones kept in the shared
 * view model.
 */
public class ObtaTixActivity extends StandardActivity {
    /** Read by the dispatchers only to have this class initialised. */
    public static final int INITIAL_VALUE = 0;
    public ObtaTixViewModel mViewModel;
    /** The ear tones last read from the earphones. */
    public List<EarToneDTO> earTones = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.melody_ui_activity_personal_dress;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The model is initialised before super.onCreate because, after a recreation, fragments
        // restored during the base onCreate may read it at once.
        mViewModel = new ViewModelProvider(this).get(ObtaTixViewModel.class);
        mViewModel.init(IntentUtils.getStringExtra(getIntent(), "device_mac_info"), IntentUtils.getStringExtra(getIntent(), "product_id"),
                parseColor(IntentUtils.getStringExtra(getIntent(), "product_color")));
        // Put into the intent before super.onCreate, so the value is already there while the base
        // class sets up.
        getIntent().putExtra("route_class", ObtaTixSeriesListFragment.class.getName());
        super.onCreate(bundle);
        // Only on first creation: after a recreation the fragment manager restores the list
        // fragment, and adding it again would show two.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.melody_ui_personal_dress_container, new ObtaTixListFragment()).commit();
        }
        ActivityCapabilityHandler capabilityHandler = new ActivityCapabilityHandler(this);
        mViewModel.getCapabilityLiveData().observe(this, capabilityHandler::invoke);
        EarToneHandler earToneHandler = new EarToneHandler(this);
        mViewModel.getEarphoneLiveData().observe(this, earphone -> {
            // Null earphone values are dropped here, while the capability observer above gets
            // every value, null included.
            if (earphone != null) {
                earToneHandler.invoke(earphone);
            }
        });
    }

    /**
     * Opens the custom dress page for the store's device (its address, product and color extras),
     * with the given extras and activity options when there are any (the add-dress button passes none).
     */
    public void navigateToCustomDress(Bundle extras, Bundle options) {
        Intent intent = new Intent(this, CustomDressActivity.class);
        intent.putExtra("device_mac_info", IntentUtils.getStringExtra(getIntent(), "device_mac_info"));
        intent.putExtra("product_id", IntentUtils.getStringExtra(getIntent(), "product_id"));
        intent.putExtra("product_color", IntentUtils.getStringExtra(getIntent(), "product_color"));
        // Applied after the three device extras, so a key in extras with the same name overrides
        // them.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent, options);
    }

    /** The route gives the color as a string; a missing or bad one is color 0. */
    static int parseColor(String color) {
        try {
            // For example "3" gives 3 and "-1" gives -1, null gives 0, and "red" or "0xFF" throw
            // and so give 0.
            return color == null ? 0 : Integer.parseInt(color);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
