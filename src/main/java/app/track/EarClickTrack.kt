/*
 * Reports an earbud tap, with its type, value and wear or case status, as one analytics event.
 * invoke copies the raw int codes, adds earbud, device and app fields and sends, without an
 * os_version field.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda

/**
 * 左右耳机点击耳机在佩戴、未佩戴、开盒等事件的属性埋点
 */
class EarClickTrack(
    private val clickType: Int,
    private val clickValue: Int,
    private val earStatusType: Int,
    private val gapTime: Int,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("click_type", clickType)
        trackEvent.put("click_value", clickValue)
        trackEvent.put("ear_status_type", earStatusType)
        // gap_time is put only when positive, so a gapTime of 0 or -1 leaves the key out.
        if (gapTime > 0) {
            trackEvent.put("gap_time", gapTime)
        }
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
