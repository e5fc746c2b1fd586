/*
 * Reports the camera shooting and recording status once the earbuds are connected, as one
 * analytics event. Each status is put only when it is not negative, then earbud, device and app
 * fields are added and sent.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/*
* 耳机连接后摄像当前状况事件的属性埋点
*/
class ShootStatusTrack(
    private val shootStatus: Int,
    private val recordStatus: Int,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        // 0 counts as a real status here. For example, a shootStatus of -1 with a recordStatus of
        // 0 puts record_status alone.
        if (shootStatus >= 0) {
            trackEvent.put("shoot_status", shootStatus)
        }
        if (recordStatus >= 0) {
            trackEvent.put("record_status", recordStatus)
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
