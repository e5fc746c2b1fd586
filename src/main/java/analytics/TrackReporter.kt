/*
 * Sends analytics events through TrackApi. The constructor initializes the library's static config
 * and one numbered instance. Each call to u logs the event, then drops it unless the privacy
 * statement is accepted and the map is non-empty. Otherwise it copies the map into a JSONObject
 * and tracks it. Before the first tracked event it sets a hashed custom client ID, using
 * isClientIdSet as a one-shot flag.
 */
package analytics

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.fragment.app.TrackSender
import com.oplus.nearx.track.TrackApi
import org.json.JSONObject
import app.utils2.BleSupportChecker
import device.DeviceInfo2
import app.utils.Logger2

@SuppressLint("HardwareIds")
class TrackReporter(context: Context) : TrackSender() {

    /**
     * Starts true and is cleared after the client ID is set, so setCustomClientId runs once per
     * instance unless the flag is set back to true.
     */
    var isClientIdSet = true

    init {
        val staticConfig = TrackApi.StaticConfig.Builder(
            "CN"
        ).enableLog(Logger2.isLoggable()).build()
        TrackApi.staticInit(context.applicationContext as Application, staticConfig)

        val trackConfig = TrackApi.Config.Builder("YOUR_APP_ID", "YOUR_APP_KEY").build()
        // The same instance key is used again in u, so events go to the instance initialized here.
        TrackApi.getInstance(106100).init(trackConfig)
    }

    override fun u(type: String, event: String, map: Map<String, String>) {
        if (Logger2.debugEnabled) {
            Logger2.d("NearXTrack", "send, type: $type, event: $event, values: $map", null)
        }
        if (!BleSupportChecker.isPrivacyStatementAccepted()) {
            Logger2.print(
                "NearXTrack",
                "send, !isPrivacyStatementAccepted, return. event: $event"
            )
            return
        }
        // An empty map sends nothing, and on such a call the client ID is not set yet either.
        if (map.isEmpty()) {
            return
        }
        val json = JSONObject()
        for ((key, value) in map) {
            json.put(key, value)
        }
        val i: TrackApi = TrackApi.getInstance(106100)
        if (isClientIdSet) {
            // 仅在第一次上报时设置一次自定义 Client ID
            var hashId = DeviceInfo2.hashData(BleSupportChecker.getMelodyAppSpId())
            Logger2.print("NearXTrack", "setCustomClientId, hashId: $hashId")
            i.setCustomClientId(hashId)
            // Cleared only after setCustomClientId returns, so the ID is set before the first
            // track call below.
            isClientIdSet = false
        }
        i.track(type, event, json)
    }

}
