/*
 * Deferred task that parses a stored BLE scan result and, when a device results, hands it with a
 * separately supplied signal strength to the receiver's scan handling, flagged true; a result that
 * doesn't parse is dropped.
 */
package ble;

import android.bluetooth.le.ScanResult;

import app.utils.Logger2;

import ble.rssi.ScanDevice;
import ble.rssi.ScanResultParser;

public final class RssiDetectRunnable implements Runnable {
    public final OplusBleReceiver receiver;
    public final ScanResult scanResult;
    /**
     * Supplied by the caller and used in place of the scan result's own RSSI.
     */
    public final float rssi;

    public RssiDetectRunnable(OplusBleReceiver receiver, ScanResult scanResult, float rssi) {
        this.receiver = receiver;
        this.scanResult = scanResult;
        this.rssi = rssi;
    }

    @Override
    public final void run() {
        OplusBleReceiver receiver = this.receiver;
        ScanResult scanResult = this.scanResult;
        float rssi = this.rssi;
        ScanDevice scanDevice = ScanResultParser.parseScanResult(scanResult);
        if (scanDevice != null) {
            Logger2.d("OplusBleReceiver",
                    "onRssiDetectResultCallback, rssi=" + rssi + ", addr=" + scanDevice.getAddress() + ", name=" + scanDevice.getName(),
                    null);
            receiver.handleScanResult(scanDevice, rssi, true);
        }
    }
}
