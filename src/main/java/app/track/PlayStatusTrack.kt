/*
 * Reports the earbuds' music play status and channel status as one analytics event. Both int codes
 * are put unfiltered, before the earbud, device and app fields and the final send().
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
* 耳机音乐播放状态的属性埋点
*/
class PlayStatusTrack(
    private val playStatus: Int,
    private val channelStatus: Int,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("play_status", playStatus)
        trackEvent.put("channel_status", channelStatus)
        trackEvent.put("earbuds_id", earbudsId)
        // The address reaches the event only through DeviceInfo2.hashData, while the ID and
        // version go in unchanged.
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
