/*
 * Looks up one earbud's entry by device type in a status list or a battery list. The first entry
 * with that type decides the result. A null or empty list, or a list with no matching type, gives
 * the fallback value.
 */
package app.earphone.safety

import com.oplus.melody.btsdk.ota.BatteryInfo
import com.oplus.melody.btsdk.protocol.commands.StatusInfo

object EarStatusUtils {
    // 2 = in ear, 1 = in box, 0 = otherwise or unknown
    @JvmStatic
    fun getEarStatus(deviceType: Int, list: List<StatusInfo>?): Int {
        if (!list.isNullOrEmpty()) {
            for (statusInfo in list) {
                if (statusInfo.deviceType == deviceType) {
                    // In-ear is tested before in-box, so an entry flagged as both reports 2.
                    return if (statusInfo.isInEar) {
                        2
                    } else if (statusInfo.isInBox) {
                        1
                    } else {
                        0
                    }
                }
            }
        }
        return 0
    }

    // -1 when there is no battery info for the device type
    @JvmStatic
    fun getBatteryLevel(deviceType: Int, list: List<BatteryInfo>?): Int {
        if (!list.isNullOrEmpty()) {
            for (batteryInfo in list) {
                if (batteryInfo.mDeviceType == deviceType) {
                    return batteryInfo.mLevel
                }
            }
        }
        return -1
    }
}
