/*
 * Reports acceptance of the privacy policy and user agreement as one analytics event. It carries
 * the two document versions and device and app fields, but no earbud fields.
 */
package app.track

import analytics.TrackEvent2
import app.utils.AppConfig2
import device.DeviceInfo2
import kotlin.jvm.internal.Lambda
import util.DateUtils

/*
* 同意协议的属性埋点
*/
class PrivacyAgreeTrack(
    private val agreeType: Int,
    private val privacyVersion: String,
    private val userAgreementVersion: String
) : Lambda<Unit>(1), Function1<TrackEvent2, Unit> {

    override fun invoke(trackEvent: TrackEvent2) {
        // Stamped when invoke runs, not when the object is built, and formatted as yyyy-MM-dd
        // HH:mm:ss.
        trackEvent.put("agree_time", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"))
        trackEvent.put("agree_type", agreeType)
        trackEvent.put("privacy_version", privacyVersion)
        trackEvent.put("user_agreement_version", userAgreementVersion)
        trackEvent.put("device_id", DeviceInfo2.deviceModel)
        trackEvent.put("os_version", AppConfig2.getOSVersion())
        trackEvent.put("app_version", AppConfig2.getAppVersion())
        trackEvent.send()
    }
}
