/*
 * Reports a change of the hires switch and the high audio codec type as one analytics event. Both
 * ints are put as received, then earbud, device and app fields are added and the event is sent.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
* hiresSwitch在修改事件的属性埋点
*/
class HiresSwitchTrack(
    private val hiresSwitchStatus: Int,
    private val highAudioCodecType: Int,
    private val earbudsId: String,
    private val earbudsAddr: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("hires_switch_status", hiresSwitchStatus)
        trackEvent.put("high_audio_codec_type", highAudioCodecType)
        // No earbuds_version field is sent for this event.
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
