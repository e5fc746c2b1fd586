/*
 * Reports a spatial audio change as one analytics event with the type, earbud ID, hashed address
 * and device and app fields, but no earbuds_version.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
* 空间音频在修改事件的属性埋点
*/
class ZendeDexTrack(
    private val zendeDexType: Int,
    private val earbudsId: String,
    private val earbudsAddr: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        // The key is spatial_audio_type, not a name built from zendeDexType.
        trackEvent.put("spatial_audio_type", zendeDexType)
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
