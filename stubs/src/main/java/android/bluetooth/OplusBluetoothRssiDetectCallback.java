package android.bluetooth;

import android.bluetooth.le.ScanResult;

/**
 * Stand-in for the vendor ROM's RSSI-detection callback (android.bluetooth.OplusBluetoothRssiDetectCallback):
 * the ROM reports a scan result with its corrected signal strength.
 */
public abstract class OplusBluetoothRssiDetectCallback {
    public abstract void onRssiDetectResultCallback(ScanResult result, float modifyRssi);
}
