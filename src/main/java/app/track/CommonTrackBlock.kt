/*
 * Puts only the shared earbuds fields on an event and sends it: the id, the hashed address and the
 * resolved app version. It adds no field of its own, so the event name passed with it decides what
 * the event means.
 */
package app.track

import app.common2.StringUtils
import device.DeviceInfo2
import analytics.TrackEvent2

internal class CommonTrackBlock(private val earbudsId: String?,
                                private val earbudsAddr: String?,
                                private val appVersion: String?) : (TrackEvent2) -> Unit {
    override fun invoke(eventTrack: TrackEvent2) {
        val trackEvent = eventTrack
        val earbudsId = this.earbudsId
        val earbudsAddr = this.earbudsAddr
        val appVersion = this.appVersion
        trackEvent.put("earbuds_id", earbudsId)
        trackEvent.put("earbuds_addr_id", DeviceInfo2.hashData(earbudsAddr))
        // The app version goes through resolveAppVersion with the event and key names, like the
        // lambdas in AppTrackHelper.
        trackEvent.put("app_version", StringUtils.resolveAppVersion(trackEvent, "earbuds_version", appVersion, "device_id", "os_version"))
        trackEvent.send()
    }
}
