/*
 * Receives a scan result with its RSSI value from RSSI detection.
 */
package com.oplus.bluetooth.rssidetect;

import android.bluetooth.le.ScanResult;

public interface BluetoothRssiDetectCallback {
    void onRssiDetectResultCallback(ScanResult scanResult, float rssi);
}
