/*
 * Builds a snapshot of one earphone from a DeviceInfo at construction. It holds the address and
 * name, the connection flag, the status and battery level for device types 1 and 2, and whether
 * any status entry asks for a safety reminder. Every property is computed once in the
 * initializers, which run in declaration order.
 */
package app.earphone.safety

import app.config2.ObjectCopier
import app.utils.Logger2
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo

class SafeRemindInfo(deviceInfo: DeviceInfo) : ObjectCopier() {
    private val TAG = "SafeRemindVO"
    private val earStatusList = deviceInfo.statusInfo
    val address = deviceInfo.deviceAddress
    val deviceName = deviceInfo.deviceName
    /**
     * True when either the device or the headset connect state equals 2.
     */
    val connected = deviceInfo.deviceConnectState == 2 || deviceInfo.deviceHeadsetConnectState == 2
    val leftEarStatus = EarStatusUtils.getEarStatus(1, earStatusList)
    val leftEarBatteryLevel = EarStatusUtils.getBatteryLevel(1, deviceInfo.batteryInfo)
    val rightEarStatus = EarStatusUtils.getEarStatus(2, earStatusList)
    val rightEarBatteryLevel = EarStatusUtils.getBatteryLevel(2, deviceInfo.batteryInfo)
    /**
     * True only when battery info exists for both types. For example, a left level of 80 with no
     * right entry gives a right level of -1, so the result is false.
     */
    val bothConnected = (leftEarBatteryLevel != -1) && (rightEarBatteryLevel != -1)

    /**
     * Stops at the first flagged entry. TAG is declared above this block, so it is already set
     * when the log call runs.
     */
    val needNotifyDangerNotification = run {
        if (!earStatusList.isNullOrEmpty()) {
            for (statusInfo in earStatusList) {
                if (statusInfo.isNeedSafeRemind) {
                    Logger2.debug(
                        TAG,
                        "need safe remond ${statusInfo.deviceType}"
                    )
                    return@run true
                }
            }
        }
        false
    }
}
