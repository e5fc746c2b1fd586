/*
 * Sends analytics events off the calling thread. trackEvent makes the event and runs a filling
 * block on the IO executor. trackFirmwareConnectDevices checks the earbud identity before handing
 * trackEvent such a block.
 */
package app.track

import android.text.TextUtils
import analytics.TrackEvent2
import app.executor.ThreadPools
import app.utils.AppConfig2
import app.utils.Logger2
import device.DeviceInfo2
import java.util.concurrent.ThreadPoolExecutor

fun trackEvent(eventName: String, block: Function1<TrackEvent2, Unit>) {
    // The event is created on the caller's thread with a fixed second argument. Only the block
    // runs later, so the caller returns before any field is put.
    val trackEvent = TrackEvent2(eventName, "10610002")
    (ThreadPools.IoExecutorHolder.executor as ThreadPoolExecutor).execute {
        block(trackEvent)
    }
}

fun trackFirmwareConnectDevices(
    earbudsId: String?, earbudsAddr: String?, earbudsVersion: String?,
    connectType: Int, count: Int, deviceName: String?, deviceAddr: String?
) {
    // A null or empty earbudsId, or an ID and address rejected by isValidEarAddress, logs a
    // warning and sends nothing.
    if (TextUtils.isEmpty(earbudsId) || !DeviceInfo2.isValidEarAddress(earbudsId, earbudsAddr)) {
        Logger2.warn("FirmwareTrackHelper", "trackFirmwareConnectDevices, someone is null, earbudsId: $earbudsId")
        return
    }

    trackEvent("firmware_connect_devices") {
        it.put("connect_type", connectType)
        it.put("count", count)
        if (!TextUtils.isEmpty(deviceName)) {
            it.put("device_name_id", DeviceInfo2.hashData(deviceName))
        }
        if (!TextUtils.isEmpty(deviceAddr)) {
            it.put("device_addr_id", DeviceInfo2.hashData(deviceAddr))
        }
        it.put("earbuds_id", earbudsId)
        it.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        it.put("earbuds_version", earbudsVersion)
        it.put("device_id", DeviceInfo2.deviceModel)
        it.put("app_version", AppConfig2.getAppVersion())
        it.send()
    }
}
