/*
 * Reports a status value and a count as one analytics event. Both ints are put as received, with
 * no check, followed by earbud, device and app fields and a single send().
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
* 状态计数的属性埋点
*/
class StatusCountTrack(
    private val statusValue: Int,
    private val count: Int,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("status_value", statusValue)
        trackEvent.put("count", count)
        trackEvent.put("earbuds_id", earbudsId)
        // Only the hashed form of earbudsAddr is put, never the raw address.
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
