/*
 * Fills an account-binding analytics event. The constructor captures the values, and invoke,
 * called with the event, puts them as fields and sends it. Being a class of type (TrackEvent2) ->
 * Unit, it can be passed to AppTrackHelper.submit in place of a lambda.
 */
package app.track

import app.common2.StringUtils
import device.DeviceInfo2
import analytics.TrackEvent2

internal class BindAccountTrackBlock(private val bindAccount: Boolean,
                                     private val userAction: Int,
                                     private val earbudsId: String?,
                                     private val earbudsAddr: String?,
                                     private val appVersion: String?) : (TrackEvent2) -> Unit {
    override fun invoke(eventTrack: TrackEvent2) {
        val trackEvent = eventTrack
        val bindAccount = this.bindAccount
        val userAction = this.userAction
        val earbudsId = this.earbudsId
        val earbudsAddr = this.earbudsAddr
        val appVersion = this.appVersion
        // The flag is sent as an int, so true gives is_bind_account 1. userAction is converted by
        // StringUtils.userActionValue before it is put.
        trackEvent.put("is_bind_account", if (bindAccount) 1 else 0)
        trackEvent.put("user_action", StringUtils.userActionValue(userAction))
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        // send comes last, so every field must be put before it.
        trackEvent.put("app_version", StringUtils.resolveAppVersion(trackEvent, "earbuds_version", appVersion, "device_id", "os_version"))
        trackEvent.send()
    }
}
