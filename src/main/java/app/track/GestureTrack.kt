/*
 * Reports a gesture together with three RSSI readings as one analytics event. invoke puts all five
 * values as received, with no range check, then adds earbud, device and app fields and sends.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
 * 耳机手势及rssi信号的属性埋点
 */
class GestureTrack(
    private val rssi: Int,
    private val adjustRssi: Int,
    private val avgRssi: Int,
    private val gestureType: Int,
    private val gestureOffset: Int,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("rssi", rssi)
        trackEvent.put("adjust_rssi", adjustRssi)
        trackEvent.put("avg_rssi", avgRssi)
        trackEvent.put("gesture_type", gestureType)
        trackEvent.put("gesture_offset", gestureOffset)
        trackEvent.put("earbuds_id", earbudsId)
        // Only the hashData result of earbudsAddr is put, while earbudsId goes in unchanged.
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        // send() comes after every put, so the event carries all eleven fields.
        trackEvent.send()
    }
}
