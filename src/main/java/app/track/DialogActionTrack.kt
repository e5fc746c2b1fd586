/*
 * Reports a dialog's type, the user's action and the result as one analytics event. The three int
 * codes are turned into report values by BundleFactory, StringUtils and IntLogFormatter before the
 * earbud, device and app fields are added and the event is sent.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import app.common2.BundleFactory
import app.common2.StringUtils
import device.DeviceInfo2
import format.IntLogFormatter
import kotlin.jvm.internal.Lambda

/*
* 弹窗在用户行为的属性埋点
*/
class DialogActionTrack(
    private val dialogType: Int,
    private val userAction: Int,
    private val result: Int,
    private val earbudsId: String,
    private val earbudsAddr: String,
    private val earbudsVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        trackEvent.put("dialog_type", BundleFactory.dialogTypeValue(dialogType))
        // 0 means no user action was recorded
        if (userAction != 0) {
            // For example, a userAction of 0 leaves the user_action key out entirely, while any
            // other value, negative included, is converted and put.
            trackEvent.put("user_action", StringUtils.userActionValue(userAction))
        }
        trackEvent.put("result", IntLogFormatter.resultValue(result))
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("earbuds_version", earbudsVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
