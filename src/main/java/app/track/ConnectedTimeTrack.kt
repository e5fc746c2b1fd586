/*
 * Reports battery levels and connected time as one analytics event. invoke puts every field
 * unconditionally and then calls send(), so an instance fits the block parameter of trackEvent.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/**
 * 耳机电量在断开事件的属性埋点
 */
class ConnectedTimeTrack(
    private val earbudsBatteries: String,
    private val connectedTime: Long,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("earbuds_batteries", earbudsBatteries)
        // Put as received, so a zero or negative duration is sent rather than skipped.
        trackEvent.put("connected_time", connectedTime)
        trackEvent.put("earbuds_id", earbudsId)
        // Only the DeviceInfo2.hashData result of the address is put, never the raw value.
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
