/*
 * Stores tracking events in a local database through DbManager and runs every read and write under
 * one shared lock. Inserts are grouped by concrete event class, so each group is written to its
 * own table. Before each insert, the database file's size is compared with the app's maximum cache
 * size. At or over that size, up to 100 of the oldest events are deleted first: TECH data before
 * BIZ data, starting with the incoming events' table and then the other event tables in a fixed
 * order. Queries page by ascending _id from a start index, and removals and status updates build
 * "_id in (...)" clauses from event ids.
 */
package com.oplus.nearx.track.internal.storage.db.app.track.dao

import android.content.ContentValues
import android.os.SystemClock
import app.config3.DetailLifecycleListener
import app.database.DbManager
import app.database.DbOperations
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.logger
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

class TrackEventDaoImpl(
    private val appId: Long,
    private val database: DbManager,
    private val databaseFile: File
) : TrackEventDao {

    /**
     * Single monitor that guards all database access in this instance. JVM monitors are reentrant,
     * so removeEvent can run from deleteDataLowMemory while insertEvent already holds this lock.
     */
    private val lock = Any()


    /**
     * 数据库文件大小是否已达到最大缓存限制
     * */
    private fun belowMemThreshold(): Boolean {
        // Returns true only when the file exists and its length in bytes is at least maxCacheSize
        // from TrackApi for this appId; a missing file counts as under the limit.
        if (databaseFile.exists()) {
            logger.d(TAG, "database size is:" + databaseFile.length() / 1024F / 1024F + "M")
            if (databaseFile.length() >= TrackApi.getInstance(appId).maxCacheSize) {
                return true
            }
        }
        return false
    }

    /**
     * Returns INSERT_ERROR (-1) for an empty list, otherwise the input size on success or
     * INSERT_ERROR on failure. When over the size limit, the insert is attempted only if the
     * cleanup removed at least one row; otherwise the new events are dropped with INSERT_ERROR.
     */
    override fun insertEvent(data: List<ITrackEvent>): Int {
        logger.i(TAG, "insert ITrackEventList:" + data.size)
        if (data.isEmpty()) {
            return INSERT_ERROR
        } else {
            // The size check, the cleanup and the insert share one lock, so no other call on this
            // instance can write between the check and the insert.
            synchronized(lock) {
                if (belowMemThreshold()) {
                    logger.i(
                        TAG,
                        "There is not enough space left on the device to store events, so will delete 100 oldest events"
                    )
                    return if (deleteEventFromTables(data) > 0) {
                        insertTrackEvent(data)
                    } else {
                        INSERT_ERROR
                    }
                } else {
                    return insertTrackEvent(data)
                }
            }
        }
    }

    private fun insertTrackEvent(data: List<ITrackEvent>): Int {
        // runCatching is inline, so each return inside exits insertTrackEvent directly, and
        // getOrDefault applies only when classify or insert throws. Success is judged from the
        // first element of the array returned for the last class group inserted; on success the
        // whole input size is returned.
        return kotlin.runCatching {
            val datas = classify(data)
            var innerArray: Array<Long>? = null
            for (list in datas.values) {
                innerArray = database.insert(list, DbOperations.InsertMode.TYPE_INSERT_IGNORE_ON_CONFLICT)
                logger.d(TAG, "appId[$appId] insertTrackMetaBean array=${innerArray?.get(0)}")
            }
            if (innerArray != null) {
                if (innerArray[0] != INSERT_ERROR.toLong()) {
                    return data.size
                } else {
                    return INSERT_ERROR
                }
            } else {
                return INSERT_ERROR
            }
        }.getOrDefault(INSERT_ERROR)
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        // Passes dataType -1, which the five-argument overload treats as no data_type filter.
        return queryEvent(startIndex, limit, -1, eventCacheStatus, clazz)
    }

    override fun queryEvent(
        startIndex: Long,
        limit: Int,
        dataType: Int,
        eventCacheStatus: Int,
        clazz: Class<out ITrackEvent>
    ): List<ITrackEvent>? {
        logger.d(
            TAG,
            "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}, eventCacheStatus:$eventCacheStatus , dataType:$dataType"
        )
        synchronized(lock) {
            // Example: startIndex 50, status 0 and dataType 1 give "_id >= 50 AND
            // event_cache_status=0 AND data_type=1"; with dataType -1 the last clause is left out.
            // At most limit rows come back, in ascending _id order.
            val where = StringBuilder().apply {
                append("_id >= $startIndex")
                append(" AND ")
                append("event_cache_status=$eventCacheStatus")
                if (dataType != -1) {
                    append(" AND ")
                    append("data_type=$dataType")
                }
            }.toString()
            return database.query(
                DetailLifecycleListener(
                    query = where,
                    limit = limit.toString(),
                    sortOrder = "_id ASC"
                ),
                clazz
            )
        }
    }

    override fun queryEventCount(dataType: Int, clazz: Class<out ITrackEvent>): Int {
        synchronized(lock) {
            // Counts rows in clazz's table with this data_type, whatever their cache status.
            val where = "data_type=$dataType"
            return database.count2(clazz, where)
        }
    }

    override fun removeEvent(data: List<ITrackEvent>): Int {
        // An empty input returns 0 without touching the database, so the id list built below never
        // starts out empty.
        if (data.isEmpty()) {
            logger.d("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }
        synchronized(lock) {
            return kotlin.runCatching {
                // Appends a trailing comma after each id, then cuts the last character; ids 3, 7,
                // 9 give "3,7,9". The table is taken from the first event's class, so all events
                // in one call must share that class.
                val ids = StringBuilder().apply {
                    for (metaBean in data) {
                        append(metaBean._id)
                        append(",")
                    }
                }.let {
                    it.substring(0, it.length - 1)
                }
                database.delete("_id in ($ids)", data[0].javaClass)
                // Returns the input size, not a count reported by the delete; an exception returns
                // 0.
                data.size
            }.getOrDefault(0)
        }
    }


    override fun updateEventCacheStatus(
        ids: List<Long>,
        eventCacheStatus: Int,
        dataType: Int,
        clazz: Class<out ITrackEvent>
    ): Int {
        synchronized(lock) {
            return kotlin.runCatching {
                // Builds the same id list as removeEvent. An empty ids list makes substring throw,
                // and runCatching turns that into 0.
                val idWhere = StringBuilder().apply {
                    for (id in ids) {
                        append(id)
                        append(",")
                    }
                }.let {
                    it.substring(0, it.length - 1)
                }
                database.update(
                    ContentValues().apply { put("event_cache_status", eventCacheStatus) },
                    "_id in ($idWhere)",
                    clazz
                )
                // Both the success path and the failure path return 0.
                0
            }.getOrDefault(0)
        }
    }

    /**
     * 分类整理数据,按ITrackEvent的具体子类分组
     * */
    private fun classify(data: List<ITrackEvent>): Map<Class<out ITrackEvent>, MutableList<ITrackEvent>> {
        // LinkedHashMap keeps groups in first-appearance order, and that order fixes which group
        // is inserted last. Example: [Wifi, AllNet, Wifi] becomes {Wifi: 2 events, AllNet: 1
        // event}, and AllNet is inserted last.
        val datas = LinkedHashMap<Class<out ITrackEvent>, MutableList<ITrackEvent>>()
        for (trackBean in data) {
            val clazz = trackBean.javaClass
            if (datas.containsKey(clazz)) {
                datas[clazz]!!.add(trackBean)
            } else {
                val arrayList = ArrayList<ITrackEvent>()
                arrayList.add(trackBean)
                datas[clazz] = arrayList
            }
        }
        return datas
    }

    /**
     * 按条件删除最早的limit条数据
     * */
    private fun deleteDataLowMemory(
        limit: Int,
        clazz: Class<out ITrackEvent>,
        where: String
    ): Int {
        // Selects up to limit rows matching where from clazz's table, oldest event_time first,
        // then deletes them through removeEvent. That call takes the lock again and reports how
        // many rows it was given. A null query result counts as 0. The inner return exits this
        // function directly, so getOrDefault applies only when an exception is thrown.
        return runCatching {
            val data = database.query(
                DetailLifecycleListener(
                    query = where,
                    limit = limit.toString(),
                    sortOrder = "event_time ASC"
                ),
                clazz
            )
            return data?.run {
                removeEvent(this)
            } ?: 0
        }.getOrDefault(0)
    }


    /**
     * 存储空间大于指定大小，删除多个表中数据
     */
    private fun deleteEventFromTables(data: List<ITrackEvent>): Int {
        // Order in which the other tables are tried after the incoming events' own table.
        val tableEventList: MutableList<Class<out ITrackEvent>> =
            mutableListOf(
                TrackEventHashWifi::class.java,
                TrackEventHashAllNet::class.java,
                TrackEventWifi::class.java,
                TrackEventAllNet::class.java,
                TrackEventRealTime::class.java
            )
        var result = 0

        val timeMillis1 = SystemClock.elapsedRealtime()
        val technoWhere = StringBuilder().apply { append("data_type = ${DataType.TECH.value()}") }.toString()
        // The quota is 100 rows in total across all tables. Example: if the incoming class's table
        // yields 30 TECH rows, the next table is asked for 70. That first table is skipped in the
        // loop because it has already been tried.
        result += deleteDataLowMemory(100, data[0].javaClass, technoWhere)
        var index = 0
        while (result < 100 && index < tableEventList.size) {
            if (tableEventList[index] != data[0].javaClass) {
                result += deleteDataLowMemory(100 - result, tableEventList[index], technoWhere)
            }
            index++
        }
        logger.d(
            "TrackRecord",
            "appId=[$appId], deleted [$result] TECH " +
                "oldest events. 耗时:${SystemClock.elapsedRealtime() - timeMillis1} ms"
        )

        // BIZ rows are deleted only if TECH deletions across all five tables stayed under 100,
        // using the same table order and the remaining quota. Example: 60 TECH rows deleted leaves
        // a BIZ quota of 40.
        if (result < 100) {
            val timeMillis2 = SystemClock.elapsedRealtime()
            val bizWhere = StringBuilder().apply { append("data_type = ${DataType.BIZ.value()}") }.toString()
            result += deleteDataLowMemory(100 - result, data[0].javaClass, bizWhere)
            var i = 0
            while (result < 100 && i < tableEventList.size) {
                if (tableEventList[i] != data[0].javaClass) {
                    result += deleteDataLowMemory(100 - result, tableEventList[i], bizWhere)
                }
                i++
            }
            logger.d(
                "TrackRecord",
                "appId=[$appId], deleted [$result] BIZ " +
                    "oldest events. 耗时:${SystemClock.elapsedRealtime() - timeMillis2} ms"
            )
        }

        // This is 0 when no table has TECH or BIZ rows, and insertEvent then rejects the batch.
        return result
    }


    companion object {
        private const val TAG = "Track.TrackEventDaoImpl"

        /**
         * Returned when an insert is rejected or fails, and compared against the first value the
         * database insert reports.
         */
        const val INSERT_ERROR = -1
    }
}
