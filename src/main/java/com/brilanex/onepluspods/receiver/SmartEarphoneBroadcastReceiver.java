/*
 * Reacts to two broadcast actions. A reset-alarm action is handed to DeviceUtils.resetAlarm. A
 * Bluetooth adapter connection-state change only logs the device's address and name. Any other
 * action ends after the checks with nothing but a log line.
 */
package com.brilanex.onepluspods.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilanex.onepluspods.utils.DeviceUtils;
import com.brilanex.onepluspods.utils.Logger;

public class SmartEarphoneBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmartEarphoneBroadcastReceiver";
    private static int connectionCount = 0;
    private static int lastEventId = -1;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // The context is stored before the null check, and the reset branch reads this stored
        // copy.
        this.context = context;
        Logger.debug(TAG, "onReceive() " + action);
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        if (context.getPackageManager() == null) {
            Logger.error(TAG, "pm is null");
            return;
        }
        if ("oneplus.intent.action.ONEPLUSPODS_RESET_ALARM".equals(action)) {
            DeviceUtils.resetAlarm(this.context);
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // The device extra may be absent, so it is checked for null before logging.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                Logger.debug(TAG,"addr: " + device.getAddress() + ", name: " + device.getName());
            }
        }
    }
}
