/*
 * Fills a TrackEvent2 with one control command's attributes plus earbud, device and app details,
 * then sends it. Because an instance is a one-argument function, it fits the block parameter of
 * trackEvent.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import earphone.command.EarCommand
import kotlin.jvm.internal.Lambda

/*
* 控制指令的属性埋点
*/
class CommandTrack(
    private val command: EarCommand?,
    private val jsonData: String,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        // A null command leaves out cmd and earside. Every other field is still put and sent.
        command?.let {
            trackEvent.put("cmd", command.cmd)
            trackEvent.put("earside", command.earSide)
        }
        trackEvent.put("json_data", jsonData)
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
