/*
 * Forwards RSSI detection results from the platform Bluetooth adapter to one client callback,
 * through a single inner listener that registration hands to the adapter and that passes on only
 * results carrying a device.
 */
package com.oplus.bluetooth.rssidetect;

import android.bluetooth.OplusBluetoothAdapter;
import android.bluetooth.OplusBluetoothRssiDetectCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

public class BluetoothRssiDetectManager {

    private BluetoothRssiDetectCallback mCallback;

    public OplusBluetoothRssiDetectCallback mRssiDetectCallback = new OplusBluetoothRssiDetectCallback() {
        @Override
        public void onRssiDetectResultCallback(ScanResult result, float modifyRssi) {
            if (result != null && result.getDevice() != null) {
                Log.d(TAG, " onRssiDetectResultCallback modifyRssi" + modifyRssi);
                // Unregister clears this field, so results arriving afterwards are dropped.
                if (mCallback != null) {
                    mCallback.onRssiDetectResultCallback(result, modifyRssi);
                }
            }
        }
    };

    private static final String TAG = "BluetoothRssiDetect";
    /**
     * Fetched once; if null, register and unregister do nothing.
     */
    private OplusBluetoothAdapter mOplusAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter();

    public void registerOplusBluetoothRssiDetectCallback(BluetoothRssiDetectCallback callback) {
        if (callback != null && mOplusAdapter != null) {
            // A later registration replaces the stored client.
            mCallback = callback;
            mOplusAdapter.registerOplusBluetoothRssiDetectCallback(mRssiDetectCallback);
        }
    }

    public void unregisterOplusBluetoothRssiDetectCallback(BluetoothRssiDetectCallback callback) {
        if (callback != null && mOplusAdapter != null) {
            // The argument is only null-checked, so any non-null callback clears the stored
            // client.
            mCallback = null;
            mOplusAdapter.unregisterOplusBluetoothRssiDetectCallback(mRssiDetectCallback);
        }
    }
}
