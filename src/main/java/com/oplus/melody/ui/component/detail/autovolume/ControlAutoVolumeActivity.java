/*
 * Reads the device address and product id from the intent and hands the switch's changes to a
 * shared checked-change listener. It then observes the earphone's live data for that address
 * through a mapping to a status. The view model comes from the activity's ViewModelProvider, so it
 * outlives configuration changes, while the intent fields and views are read again on each
 * creation.
 */
package com.oplus.melody.ui.component.detail.autovolume;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.CompletableFuture;

import activity.BaseActivity;
import app.task.ConfigConstants;
import app.utils.IntentUtils;
import velrivio.CheckedChangeListener;
import velrivio.VelriVioBase;
import velrivio.VelriVioStatusHandler;
import wrappers.CallbackObserver;

/**
 * The auto volume screen ("/control/auto/volume"): one switch that follows the earphone's auto
 * volume status while it is connected and sends the new state (command 28) when flipped.
 */
public class ControlAutoVolumeActivity extends BaseActivity {
    public static final int CLASS_MARKER = 0;
    public static final int INIT_TOKEN = 0;
    public static final int DEFAULT_ID = 0;

    public VelriVioBase mVelriVioVM;
    public String mAddress;
    public String mProductId;
    public CompoundButton mVelriVioSwitch;
    /** The last command sent; a new flip cancels it. */
    public CompletableFuture<SetCommandResult> mVelriVioFuture;

    @Override
    public int getLayoutResId() {
        return R.layout.melody_ui_activity_auto_volume;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mAddress = IntentUtils.getStringExtra(getIntent(), "device_mac_info");
        mProductId = IntentUtils.getStringExtra(getIntent(), "product_id");
        mVelriVioVM = new ViewModelProvider(this).get(VelriVioBase.class);
        mVelriVioSwitch = findViewById(R.id.melody_ui_auto_volume_switch);
        mVelriVioSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        // The status mapped from the earphone (ConfigConstants 17 builds a VelriVioState).
        Transformations.distinctUntilChanged(Transformations.map(EarphoneRepository.getInstance().observeEarphone(mAddress), new ConfigConstants(17)))
                .observe(this, new CallbackObserver(new VelriVioStatusHandler(this), 10));
    }
}
