package com.oplus.melody.component.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixlalor.twspods.R;

import app.executor.ThreadPools;
import app.utils.Logger2;

import java.util.List;

/**
 * The device discovery popup (route "/discovery"): a bottom sheet that lists the earbuds found
 * nearby and connects the one the user picks. It is opened with the found device's
 * "device_mac_info", "product_id", "product_color" and "route_from"; when no device data arrives
 * it closes by itself.
 */
public class DiscoveryDialogActivity extends AppCompatActivity {
    private static final String TAG = "DiscoveryDialogActivity";
    /** How long the popup waits for device data before it closes. */
    private static final long NO_DATA_DISMISS_DELAY = 5000;
    /** Empty array for turning view lists into arrays. */
    public static final View[] sViews = new View[0];

    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Closes the dialog when no device data arrives in time. */
    private final Runnable mNoDataDismissRunnable = new DismissRunnable(this, 0);
    /** Finishes the activity shortly after the dialog has gone. */
    private final Runnable mDelayedCloseRunnable = new DismissRunnable(this, 1);
    public DiscoveryDialogViewModel mViewModel;
    /** Set when the user cancels the popup with the back key. */
    public boolean cancelled;
    private BottomSheetDialog mDialog;
    private TextView mTitleView;
    private Button mConnectButton;
    private DiscoveryRecycleItemVO mActiveItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra("device_mac_info");
        Logger2.info(TAG, "onCreate from=" + getIntent().getStringExtra("route_from") + " " + Logger2.maskAddress(address));
        mViewModel = new ViewModelProvider(this).get(DiscoveryDialogViewModel.class);
        mViewModel.mSelectedAddress.setValue(address);

        mDialog = new BottomSheetDialog(this);
        mDialog.setContentView(R.layout.melody_app_dialog_discovery);
        mTitleView = mDialog.findViewById(R.id.melody_app_discovery_title);
        mConnectButton = mDialog.findViewById(R.id.melody_app_discovery_connect);
        mConnectButton.setOnClickListener(v -> connectActiveItem());
        mDialog.findViewById(R.id.melody_app_discovery_cancel).setOnClickListener(v -> handleCancel());
        mDialog.setOnDismissListener(dialog -> {
            Logger2.debug(TAG, "onDismiss");
            // One close stays pending: a repeated dismiss restarts the 300 ms delay.
            mHandler.removeCallbacks(mDelayedCloseRunnable);
            mHandler.postDelayed(mDelayedCloseRunnable, 300);
        });
        mDialog.show();

        mHandler.postDelayed(mNoDataDismissRunnable, NO_DATA_DISMISS_DELAY);
        mViewModel.getDiscoveries().observe(this, this::onDiscoveriesChanged);
    }

    /** Shows the found earbuds; an empty list closes the popup. */
    private void onDiscoveriesChanged(List<DiscoveryRecycleItemVO> list) {
        // Data has arrived, so the no-data timeout must not fire as well.
        mHandler.removeCallbacks(mNoDataDismissRunnable);
        Logger2.info(TAG, "Discovery item data changed, newSize=" + list.size());
        if (list.isEmpty()) {
            dismissDialog();
            return;
        }
        mActiveItem = list.get(0);
        for (DiscoveryRecycleItemVO item : list) {
            if (item.isActive()) {
                mActiveItem = item;
                break;
            }
        }
        String name = mActiveItem.getProductName();
        mTitleView.setText(TextUtils.isEmpty(name) ? mActiveItem.getProductId() : name);
        mConnectButton.setEnabled(true);
    }

    /** Runs one of the popup's follow-up tasks (such as the one after a close without data) on the main thread. */
    public static void runTask(Runnable task) {
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(task);
    }

    /** The found earbud the popup acts on, or null before any data. */
    public DiscoveryRecycleItemVO getActiveItem() {
        return mActiveItem;
    }

    private void connectActiveItem() {
        if (mActiveItem == null) {
            return;
        }
        Logger2.debug(TAG, "mBtnConnect click " + Logger2.maskAddress(mActiveItem.getMacAddress()));
        dismissDialog();
    }

    /** The user cancelled the popup: it closes without connecting. */
    public void handleCancel() {
        Logger2.debug(TAG, "handleCancel");
        dismissDialog();
    }

    /** Closes the bottom sheet; the activity finishes shortly after. */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            handleDelayedTask();
        }
    }

    /** The delayed close after the dialog has gone. */
    public void handleDelayedTask() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
