/*
 * Handles Bluetooth broadcasts for the device-card view model. An adapter turning on schedules a
 * delayed update, and an adapter turning off refreshes the device pair. An alias change renames
 * the stored device record, and a drop to no bond removes that record unless the device is in the
 * account bond list. Nothing is handled while the feature flag is off. Per-device actions stop
 * early when the view model reports the device as LE-only.
 */
package app.devicecard.zb;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch2.AnimationInterpolators;
import app.executor.BluetoothHelper;
import ixsalin.FeatureFlags;
import app.utils.IntentUtils;
import app.utils.Logger2;

import com.oplus.melody.mydevices.devicecard.EarDeviceCardViewModel;
import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.device.DeviceInfo;

public class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * All refresh, LE-only filtering and account-bond checks are delegated to this view model.
     */
    public final EarDeviceCardViewModel viewModel;

    public BluetoothStateReceiver(EarDeviceCardViewModel earDeviceCardViewModel) {
        this.viewModel = earDeviceCardViewModel;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The flag is checked before the action is looked at, so with it off even adapter state
        // changes are only logged.
        if (!FeatureFlags.instance.isEnabled()) {
            Logger2.w("EarDeviceCardViewModel", "onReceive: IGNORE " + intent.getAction());
            return;
        }
        Logger2.i("EarDeviceCardViewModel", "onReceive: " + intent.getAction());
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
            // The default of 0 matches neither branch below, so a missing extra does nothing.
            int state = IntentUtils.getIntExtra(intent, "android.bluetooth.adapter.extra.STATE", 0);
            AnimationInterpolators.logMessage("ACTION_STATE_CHANGED, blueState ", state, "EarDeviceCardViewModel");
            // 12: adapter on, 10: adapter off
            if (state == 12) {
                this.viewModel.scheduleDelayedUpdate();
            } else if (state == 10) {
                this.viewModel.refreshBluetoothDevicePair();
            }
            return;
        }
        // Every action other than an adapter state change is expected to carry the remote device;
        // without it there is no address to look up.
        BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            Logger2.e("EarDeviceCardViewModel", "Device is null when receive bond state change.");
            return;
        }
        // This runs before the action switch, so a true result ends handling for alias and bond
        // changes alike.
        if (this.viewModel.removeLeOnlyDevice(device.getAddress())) {
            Logger2.i("EarDeviceCardViewModel", "onReceive It is a LeOnly device, return.");
            return;
        }
        switch (action) {
            case "android.bluetooth.device.action.ALIAS_CHANGED": {
                UnitValue callback = UnitValue.INSTANCE;
                // A null alias is stored as an empty name rather than leaving the old name in
                // place.
                String name = UnitValue.INSTANCE.resolveAlias(device);
                DeviceInfoManager2 deviceInfoManager2 = DeviceInfoManager2.INSTANCE;
                DeviceInfo deviceByMac = deviceInfoManager2.getDeviceByMac(device.getAddress());
                if (deviceByMac != null) {
                    deviceByMac.setName(name == null ? "" : name);
                    deviceInfoManager2.updateDevice(deviceByMac);
                    Logger2.i("EarDeviceCardViewModel", "change name, update " + Logger2.maskName(name));
                }
                break;
            }
            // Both the vendor bond action and the platform one reach this branch.
            case "oplus.bluetooth.device.action.BOND_STATE_CHANGED":
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                // Only a device whose bond state is now BOND_NONE is handled; a device still
                // bonding or bonded passes through unchanged.
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    DeviceInfoManager2 deviceInfoManager22 = DeviceInfoManager2.INSTANCE;
                    DeviceInfo deviceByMac2 = deviceInfoManager22.getDeviceByMac(device.getAddress());
                    // Records of devices in the account bond list are kept after unpairing, and
                    // the log line is the same as when no record exists.
                    if (deviceByMac2 == null || this.viewModel.isInAccountBondDeviceList(deviceByMac2)) {
                        Logger2.e("EarDeviceCardViewModel", "device info not exist, no need to remove " + Logger2.maskName(BluetoothHelper.instance.getDeviceName(device)));
                        return;
                    }
                    deviceInfoManager22.removeDevice(deviceByMac2);
                    Logger2.i("EarDeviceCardViewModel", "registerHeadsetBondStatus remove: " + Logger2.maskName(deviceByMac2.getName()));
                }
                break;
            }
            default:
                break;
        }
    }
}
