/*
 * Reads the device from the intent into one DeviceData that both buttons share. The click listener
 * calls back through the activity's DetailCallback and DiscoveryActionConsumer methods. Three of
 * those callbacks close the page; onCancel only logs, so the page stays open.
 */
package com.oplus.melody.ui.component.control.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlalor.twspods.R;

import activity.BaseActivity;
import app.utils.IntentUtils;
import app.utils.Logger2;
import wellevel.CustomEqViewModel;
import wellevel.DiscoveryActionConsumer;
import wellevel.GuideEntranceClickListener;

/**
 * The guide entrance (/home/guide_entrance): offers the earphone of the route's extras the controls
 * guide. Continue opens the guide's ear detection and closes this page; skip closes it. Either way
 * GuideEntranceClickListener marks the earphone as offered the guide.
 */
public class GuideEntranceActivity extends BaseActivity implements CustomEqViewModel.DetailCallback, DiscoveryActionConsumer {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String color = IntentUtils.getStringExtra(intent, "product_color");
        // The color becomes an Integer only when it is non-empty and all digits, else null: "3"
        // gives 3 and "red" gives null. The isEmpty check is needed because isDigitsOnly returns
        // true for an empty string, and Integer.valueOf("") would throw.
        CustomEqViewModel.DeviceData device = new CustomEqViewModel.DeviceData(IntentUtils.getStringExtra(intent, "device_mac_info"),
                IntentUtils.getStringExtra(intent, "product_id"), IntentUtils.getStringExtra(intent, "device_name"),
                TextUtils.isEmpty(color) || !TextUtils.isDigitsOnly(color) ? null : Integer.valueOf(color));
        // Both buttons get the same device; only the first argument differs, true for continue and
        // false for skip.
        findViewById(R.id.guide_entrance_continue).setOnClickListener(new GuideEntranceClickListener(true, device, this, this, this));
        findViewById(R.id.guide_entrance_skip).setOnClickListener(new GuideEntranceClickListener(false, device, this, this, this));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.melody_ui_guide_entrance;
    }

    /** The guide has been opened: this page closes. */
    @Override
    public void onAction() {
        finish();
    }

    @Override
    public void onRename() {
        finish();
    }

    @Override
    public void onCancel() {
        Logger2.debug("GuideEntranceActivity", "guide declined");
    }

    @Override
    public void onSkip() {
        finish();
    }
}
