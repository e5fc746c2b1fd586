/*
 * Reports battery levels on connection as one analytics event. The connection type, state and cost
 * time are each put only when the value passes its own threshold, followed by the earbud, device
 * and app fields and send().
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
 * 耳机电量在连接上事件的属性埋点
 */
class EarbudsBatteryTrack(
    private val earbudsBatteries: String,
    private val connectType: Int,
    private val connectState: Int,
    private val costTime: Long,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("earbuds_batteries", earbudsBatteries)
        // The thresholds differ: connectType and costTime need a value above 0, while connectState
        // needs only 0 or more. For example, the values 0, 0, 0 put connect_state alone.
        if (connectType > 0) {
            trackEvent.put("connect_type", connectType)
        }
        if (connectState >= 0) {
            trackEvent.put("connect_state", connectState)
        }
        if (costTime > 0) {
            trackEvent.put("cost_time", costTime)
        }
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
