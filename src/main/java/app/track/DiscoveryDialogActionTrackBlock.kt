/*
 * Fills the discovery dialog action event that AppTrackHelper.trackDiscoveryDialogAction submits.
 * The constructor captures the caller's values, and invoke, run on the IO executor, converts and
 * puts them, then sends the event. Converted codes go out for dialog type and user action, and an
 * int flag goes out for the device match.
 */
package app.track

import app.common2.BundleFactory
import app.common2.StringUtils
import device.DeviceInfo2
import analytics.TrackEvent2

internal class DiscoveryDialogActionTrackBlock(private val dialogType: Int,
                                               private val userAction: Int,
                                               private val isYourDevice: Boolean,
                                               private val earbudsId: String?,
                                               private val earbudsAddr: String?,
                                               private val appVersion: String?) : (TrackEvent2) -> Unit {
    override fun invoke(eventTrack: TrackEvent2) {
        val trackEvent = eventTrack
        val dialogType = this.dialogType
        val userAction = this.userAction
        val isYourDevice = this.isYourDevice
        val earbudsId = this.earbudsId
        val earbudsAddr = this.earbudsAddr
        val appVersion = this.appVersion
        // dialog_type and user_action carry codes converted by BundleFactory.toDialogType and
        // StringUtils.userActionValue, not the raw ints.
        trackEvent.put("dialog_type", BundleFactory.toDialogType(dialogType))
        trackEvent.put("user_action", StringUtils.userActionValue(userAction))
        // The flag is sent as 1 or 0; for example, false gives is_your_device 0.
        trackEvent.put("is_your_device", if (isYourDevice) 1 else 0)
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        trackEvent.put("app_version", StringUtils.resolveAppVersion(trackEvent, "earbuds_version", appVersion, "device_id", "os_version"))
        // send comes last, so every field has to be put before this call.
        trackEvent.send()
    }
}
