/*
 * Implements the event DAO by forwarding each operation to a content provider through
 * ContentResolver.call on TrackEventContract.AUTHORITY_URI. The appId and the arguments travel in
 * a Bundle. Events cross the boundary as JSON strings built by TrackEventUtils, and an event class
 * is sent as its net type and upload type instead of a class name. Each method catches any
 * exception, logs it and returns 0 or null, and a missing reply Bundle gets the same result, so
 * failures show up only as empty results. No lock is taken here.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.ext.getIntSafely
import com.oplus.nearx.track.internal.ext.getStringArrayListSafely
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.utils.TrackEventUtils
import com.oplus.nearx.track.internal.utils.logger
import java.util.ArrayList

class TrackEventDaoProviderImpl(
    private val appId: Long,
    private val context: Context
) : TrackEventDao {

    override fun insertEvent(data: List<ITrackEvent>): Int {
        return runCatching {
            // Each event is serialized to a JSON string. The reply's "count" int becomes the
            // result, or 0 when there is no reply Bundle or the call throws. On failure this
            // returns 0, whereas the database DAO returns -1.
            val eventArrayList = ArrayList<String>()
            for (ITrackEvent in data) {
                eventArrayList.add(TrackEventUtils.toJson(ITrackEvent).toString())
            }
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "insertEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", eventArrayList)
                }
            )?.getIntSafely("count") ?: 0
        }.getOrElse { error ->
            logger.d(TAG, "insertEvent: error=$error")
            0
        }
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        // The -1 for dataType is put into the Bundle unchanged.
        return queryEvent(startIndex, limit, -1, eventCacheStatus, clazz)

    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        return runCatching {
            // The target is identified by the net type and upload type derived from clazz.
            // Matching events come back as JSON strings under "queryData".
            val queryData = context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "queryEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("startIndex", startIndex)
                    putInt("limit", limit)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                    putInt("eventCacheStatus", eventCacheStatus)
                }
            )?.getStringArrayListSafely("queryData")
            // A missing list and an empty list both give null, not an empty list.
            if (queryData == null || queryData.isEmpty()) {
                null
            } else {
                val eventList = ArrayList<ITrackEvent>()
                for (json in queryData) {
                    val event = TrackEventUtils.fromJson(json)
                    // Strings that fromJson cannot turn into an event are skipped, so the result
                    // can be shorter than the reply.
                    if (event != null) {
                        eventList.add(event)
                    }
                }
                eventList
            }
        }.getOrElse { error ->
            logger.d(TAG, "queryEvent: error=$error")
            null
        }
    }

    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int {
        return runCatching {
            // Counts events of dataType for clazz's net type and upload type; returns 0 when there
            // is no reply or an error occurs.
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "queryEventCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putInt("dataType", dataType)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                }
            )?.getIntSafely("count") ?: 0
        }.getOrElse { error ->
            logger.d(TAG, "queryEventCount: error=$error")
            0
        }
    }

    override fun removeEvent(data: List<ITrackEvent>): Int {
        return runCatching {
            // Sends the full events as JSON rather than only their ids, and returns the count the
            // provider reports.
            val eventArrayList = ArrayList<String>()
            for (ITrackEvent in data) {
                eventArrayList.add(TrackEventUtils.toJson(ITrackEvent).toString())
            }
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "removeEvent",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putStringArrayList("eventList", eventArrayList)
                }
            )?.getIntSafely("count") ?: 0
        }.getOrElse { error ->
            logger.d(TAG, "removeEvent: error=$error")
            0
        }
    }

    override fun updateEventCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        dataType: Int,
        clazz: Class<out ITrackEvent>
    ): Int {
        return runCatching {
            context.contentResolver.call(
                TrackEventContract.AUTHORITY_URI,
                "updateEventCacheStatus",
                null,
                Bundle().apply {
                    // Copies the boxed id list into a primitive LongArray for Bundle.putLongArray;
                    // for example, [4, 5] becomes longArrayOf(4, 5).
                    val longs = LongArray(ids.size)
                    ids.forEachIndexed { index, element ->
                        longs[index] = element
                    }
                    // Like the others, this request sends the appId; the target is chosen by appId,
                    // ids, net type and upload type.
                    putLong("appId", appId)
                    putLongArray("_id", longs)
                    putInt("dataType", dataType)
                    putInt("eventCacheStatus", eventCacheStatus)
                    putInt("eventNetType", TrackEventUtils.getEventNetTypeByClazz(clazz))
                    putInt("uploadType", TrackEventUtils.getUploadTypeByClazz(clazz))
                }
            )?.getIntSafely("count") ?: 0
        }.getOrElse { error ->
            logger.d(TAG, "updateEventCacheStatus: error=$error")
            0
        }
    }


    companion object {
        private const val TAG = "TrackEventDaoProviderImpl"
    }

}
