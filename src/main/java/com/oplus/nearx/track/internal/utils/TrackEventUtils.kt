/*
 * Converts stored track events between JSON and five concrete ITrackEvent entity classes, and maps
 * those classes to and from their upload-type and net-type codes. Two codes choose the class:
 * uploadType picks real-time, timing or hash storage, and netType picks the all-net or Wi-Fi
 * variant, except for real-time, which has a single class. toJson and fromJson use the same keys,
 * so an event written by one can be rebuilt by the other. getEventClazz and the two ByClazz
 * lookups run the same mapping in opposite directions.
 */
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import org.json.JSONException
import org.json.JSONObject

object TrackEventUtils {

    /**
     * Returns null for malformed JSON, because runCatching turns any parsing exception into null,
     * and also for an unknown uploadType. Missing fields take defaults: netType is all-net,
     * uploadType is TIMING, dataType is BIZ, and encryptType, eventCacheStatus, _id and eventTime
     * are 0. For example, JSON carrying the HASH uploadType and the Wi-Fi netType yields a
     * TrackEventHashWifi.
     */
    fun fromJson(jsonString: String): ITrackEvent? {
        return runCatching {
            val jsonObject = JSONObject(jsonString)
            val _id = jsonObject.optLong("_id")
            val data = jsonObject.optString("data")
            val eventTime = jsonObject.optLong("eventTime")
            val netType =
                jsonObject.optInt("netType", EventNetType.NET_TYPE_ALL_NET.value())
            val isAllNet = netType == EventNetType.NET_TYPE_ALL_NET.value()
            val uploadType = jsonObject.optInt("uploadType", UploadType.TIMING.value())
            val isRealTime = uploadType == UploadType.REALTIME.value()
            val encryptType = jsonObject.optInt("encryptType")
            val dataType = jsonObject.optInt("dataType", DataType.BIZ.value())
            val eventCacheStatus = jsonObject.optInt("eventCacheStatus", 0)
            // Real-time events ignore netType, since one class holds every real-time event
            // whatever network the JSON names.
            if (isRealTime) {
                TrackEventRealTime(
                    _id,
                    data,
                    eventTime,
                    encryptType = encryptType,
                    dataType = dataType,
                    eventCacheStatus = eventCacheStatus
                )
            } else {
                if (uploadType == UploadType.TIMING.value()) {
                    if (isAllNet) {
                        TrackEventAllNet(
                            _id,
                            data,
                            eventTime,
                            encryptType = encryptType,
                            dataType = dataType,
                            eventCacheStatus = eventCacheStatus
                        )
                    } else {
                        TrackEventWifi(
                            _id,
                            data,
                            eventTime,
                            encryptType = encryptType,
                            dataType = dataType,
                            eventCacheStatus = eventCacheStatus
                        )
                    }
                } else if (uploadType == UploadType.HASH.value()) {
                    if (isAllNet) {
                        TrackEventHashAllNet(
                            _id,
                            data,
                            eventTime,
                            encryptType = encryptType,
                            dataType = dataType,
                            eventCacheStatus = eventCacheStatus
                        )
                    } else {
                        TrackEventHashWifi(
                            _id,
                            data,
                            eventTime,
                            encryptType = encryptType,
                            dataType = dataType,
                            eventCacheStatus = eventCacheStatus
                        )
                    }
                } else {
                    // Unlike getEventClazz, which falls back to a timing class, an unrecognised
                    // uploadType here produces no event at all.
                    logger.w(
                        "TrackExt",
                        "return null uploadType=[$uploadType] is wrong"
                    )
                    null
                }
            }
        }.getOrNull()
    }

    /**
     * Writes the same keys that fromJson reads, plus isRealTime, which fromJson does not read
     * because it derives real-time from uploadType.
     */
    @Throws(JSONException::class)
    fun toJson(event: ITrackEvent): JSONObject {
        return JSONObject().apply {
            put("_id", event._id)
            put("data", event.data)
            put("eventTime", event.eventTime)
            put("netType", event.netType)
            put("isRealTime", event.isRealTime)
            put("uploadType", event.uploadType)
            put("encryptType", event.encryptType)
            put("dataType", event.dataType)
            put("eventCacheStatus", event.eventCacheStatus)
        }
    }

    /**
     * Picks the entity class from the two codes, mirroring fromJson, and treats any netType other
     * than all-net as Wi-Fi. With an unknown uploadType it logs a warning and falls back to the
     * timing class for the net type, so every input gets a class.
     */
    fun getEventClazz(netType: Int, uploadType: Int): Class<out ITrackEvent> {
        val isAllNet = netType == EventNetType.NET_TYPE_ALL_NET.value()
        return when {
            uploadType == UploadType.REALTIME.value() -> TrackEventRealTime::class.java
            uploadType == UploadType.TIMING.value() -> {
                if (isAllNet) {
                    TrackEventAllNet::class.java
                } else {
                    TrackEventWifi::class.java
                }
            }

            uploadType == UploadType.HASH.value() -> {
                if (isAllNet) {
                    TrackEventHashAllNet::class.java
                } else {
                    TrackEventHashWifi::class.java
                }
            }

            else -> {
                logger.w(
                    "TrackExt",
                    "return TrackEventAllNet or TrackEventWifi when uploadType=[$uploadType] is wrong"
                )
                if (isAllNet) {
                    TrackEventAllNet::class.java
                } else {
                    TrackEventWifi::class.java
                }
            }
        }
    }

    /**
     * Reverse of getEventClazz for the upload code: both hash classes give HASH and both timing
     * classes give TIMING. Any other class logs a warning and is treated as TIMING.
     */
    fun getUploadTypeByClazz(clazz: Class<out ITrackEvent>): Int {
        return when {
            clazz == TrackEventRealTime::class.java -> UploadType.REALTIME.value()
            clazz == TrackEventHashAllNet::class.java -> UploadType.HASH.value()
            clazz == TrackEventHashWifi::class.java -> UploadType.HASH.value()
            clazz == TrackEventAllNet::class.java -> UploadType.TIMING.value()
            clazz == TrackEventWifi::class.java -> UploadType.TIMING.value()
            else -> {
                logger.w(
                    "TrackExt",
                    "return TIMING when clazz=[$clazz] is wrong"
                )
                UploadType.TIMING.value()
            }

        }
    }

    /**
     * Reverse lookup for the net code. The real-time class reports all-net, so getEventClazz with
     * the Wi-Fi code and REALTIME, followed by this call, yields the all-net code rather than the
     * Wi-Fi one. Unknown classes also give all-net.
     */
    fun getEventNetTypeByClazz(clazz: Class<out ITrackEvent>): Int {
        return when {
            clazz == TrackEventRealTime::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            clazz == TrackEventHashWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
            clazz == TrackEventHashAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            clazz == TrackEventWifi::class.java -> EventNetType.NET_TYPE_WIFI.value()
            clazz == TrackEventAllNet::class.java -> EventNetType.NET_TYPE_ALL_NET.value()
            else -> {
                logger.w(
                    "TrackExt",
                    "return all_net when clazz=[$clazz] is wrong"
                )
                EventNetType.NET_TYPE_ALL_NET.value()
            }

        }
    }

    /**
     * 埋点数据安全处理，移除 \$client_id
     */
    fun getTrackSafeData(dataJson: JSONObject): JSONObject {
        // Re-parses the serialized text to get a deep copy, so removing the key leaves the
        // caller's dataJson untouched. If head is absent or not an object, the copy is returned
        // unchanged.
        return JSONObject(dataJson.toString()).apply {
            optJSONObject("head")?.remove("\$client_id")
        }
    }

}
