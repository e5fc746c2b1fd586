/*
 * Filters bluetooth receive events down to BLE scan results and parses each one. Every result that
 * parses into a device is forwarded to the BLE receiver, with its RSSI converted to a float.
 */
package app.scan

import android.bluetooth.le.ScanResult
import android.os.Parcelable
import androidx.lifecycle.Observer
import app.utils.Logger2
import app.utils2.BleSupportChecker
import bluetooth.bridge.BluetoothReceiveDto
import ble.OplusBleReceiver
import ble.rssi.ScanResultParser

object ScanResultObserver : Observer<BluetoothReceiveDto<out Parcelable>> {
    override fun onChanged(value: BluetoothReceiveDto<out Parcelable>) {
        val receiveDto: BluetoothReceiveDto<out Parcelable>? = value
        // 1048656: event carrying a BLE scan result
        if (receiveDto != null && receiveDto.eventId == 1048656) {
            val obj = receiveDto.getData()
            val scanResult = obj as ScanResult
            // Results are dropped before parsing whenever this limit check returns true.
            if (BleSupportChecker.isStatementExitLimitReached()) {
                Logger2.info("OpsScanRepository", "onReceive: user exit statement,return ...")
                return
            }
            // The parser returns null for results it cannot turn into a device, and those are
            // skipped without logging.
            val scanDevice = ScanResultParser.parseScanResult(scanResult)
            if (scanDevice != null) {
                Logger2.debug("OpsScanRepository", "found device ${scanDevice.name}", null)
                OplusBleReceiver.getInstance().handleScanResult(scanDevice, scanResult.rssi.toFloat(), false)
            }
        }
    }
}
