/*
 * Handles dismissal of the discovery dialog. When resetOnDismiss is set, it reports a dismiss
 * event for a device still below discovery state 6, with its RSSI readings and gesture type, and
 * then calls setFlag(null, true). Whatever the flag, it then schedules the activity's
 * delayed-close runnable 300 ms later.
 */
package com.oplus.melody.component.discovery;

import android.content.DialogInterface;

import ble.rssi.BleRssiDevice;
import com.oplus.melody.model.repository.earphone.DiscoveredDevice;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import common.ToastUtils;
import app.track.AppTrackHelper;
import app.utils.Logger2;

public final class DetailLifecycleListener implements DialogInterface.OnDismissListener {
    public final DiscoveryDialogActivity activity;

    public DetailLifecycleListener(DiscoveryDialogActivity discoveryDialogActivity) {
        this.activity = discoveryDialogActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DiscoveredDevice discoveredDevice;
        DiscoveryDialogActivity dialogActivity = this.activity;
        if (dialogActivity.resetOnDismiss) {
            EarphoneVO currentDevice = dialogActivity.getCurrentDevice();
            // Devices at discovery state 6 or above are not tracked, but setFlag below still runs
            // for them.
            if (currentDevice != null && currentDevice.getDiscoveryState() < 6) {
                discoveredDevice = EarphoneRepository.getInstance().getEarphoneConfig(currentDevice.getId());
                int gestureType = 0;
                // Missing config data reports 0 for all three RSSI fields and for the gesture
                // type; present values are cast to int, truncating toward zero.
                int rssi = discoveredDevice != null ? (int) discoveredDevice.rssi : 0;
                int adjustRssi = discoveredDevice != null ? (int) discoveredDevice.adjustRssi : 0;
                int kalmanRssi = 0;
                if (discoveredDevice != null) {
                    BleRssiDevice device = discoveredDevice.device;
                    // The estimated (filtered) RSSI is a double truncated toward zero, so -61.8 is reported as
                    // -61. A missing BLE device gives 0.
                    kalmanRssi = (int) (device != null ? device.getEstimatedRssi() : 0.0);
                    gestureType = discoveredDevice.gestureType;
                }
                // Event code 4, with the discovery state sent as its decimal string.
                AppTrackHelper.trackDiscoverDialog(currentDevice.getProductId(), currentDevice.getId(), 4, Integer.toString(currentDevice.getDiscoveryState()), rssi, adjustRssi, kalmanRssi, gestureType, ToastUtils.DEFAULT_TRACK_VALUE);
            }
            EarphoneRepository.getInstance().setFlag(null, true);
        }
        Logger2.debug("DiscoveryDialogActivity", "onDismiss");
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        // Removing before posting leaves a single pending close, due 300 ms after the latest
        // dismiss, even if dismiss fires more than once.
        discoveryDialogActivity.mHandler.removeCallbacks(discoveryDialogActivity.mDelayedCloseRunnable);
        discoveryDialogActivity.mHandler.postDelayed(discoveryDialogActivity.mDelayedCloseRunnable, 300);
    }
}
