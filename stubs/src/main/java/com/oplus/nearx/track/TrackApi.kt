package com.oplus.nearx.track

import android.app.Application
import android.util.Log
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the facade of the NearX track SDK, whose upload server is not here: one instance
 * per app id; after staticInit and init it writes each tracked event to the log, before them it
 * drops the event with a warning.
 */
class TrackApi private constructor(val appId: Long) {

    @Volatile
    var config: Config? = null
        private set

    @Volatile
    var customClientId: String? = null
        private set

    fun init(config: Config) {
        this.config = config
    }

    fun setCustomClientId(clientId: String?) {
        customClientId = clientId
    }

    fun track(logTag: String, eventId: String, properties: JSONObject) {
        if (staticConfig == null || config == null) {
            Log.w(TAG, "track $appId $logTag/$eventId dropped: not initialised")
            return
        }
        if (staticConfig?.enableLog == true) {
            Log.d(TAG, "track $appId $logTag/$eventId client=$customClientId $properties")
        }
    }

    /** Settings of the whole process: the region and whether events are logged. */
    class StaticConfig private constructor(val region: String, val enableLog: Boolean) {
        class Builder(private val region: String) {
            private var enableLog = false

            fun enableLog(enable: Boolean): Builder = apply { enableLog = enable }

            fun build(): StaticConfig = StaticConfig(region, enableLog)
        }
    }

    /** Settings of one app id: its key pair. */
    class Config private constructor(val appKey: String, val appSecret: String) {
        class Builder(private val appKey: String, private val appSecret: String) {
            fun build(): Config = Config(appKey, appSecret)
        }
    }

    companion object {
        private const val TAG = "TrackApi"
        private val instances = ConcurrentHashMap<Long, TrackApi>()

        @Volatile
        private var staticConfig: StaticConfig? = null

        @JvmStatic
        fun staticInit(application: Application, config: StaticConfig) {
            staticConfig = config
        }

        @JvmStatic
        fun getInstance(appId: Long): TrackApi = instances.getOrPut(appId) { TrackApi(appId) }
    }
}
