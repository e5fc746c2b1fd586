package com.oplus.nearx.track.internal.storage.db.app.track.dao

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.storage.db.app.track.entity.ITrackEvent

/**
 * @Description 负责所有上行事件缓存操作
 */
interface TrackEventDao {

    /** 查询埋点数据**/
    fun queryEvent(appId: Long, size: Int, dataType: Int = DataType.BIZ.value(), cacheStatus: Int = 1, clazz: Class<out ITrackEvent>): List<ITrackEvent>?

    /**
     * This overload has no dataType parameter, so a call that omits dataType and passes clazz by
     * name can match both overloads; callers must pass enough arguments to pick one.
     */
    fun queryEvent(appId: Long, size: Int, cacheStatus: Int = 1, clazz: Class<out ITrackEvent>): List<ITrackEvent>?

    /**
     * Returns an Int count for the list passed in; an empty list still goes through this call.
     */
    fun insertEvent(eventEntitys: List<ITrackEvent>): Int

    /** 更新埋点数据cacheStatus **/
    fun updateEventCacheStatus(ids: List<Long>, cacheStatus: Int, dataType: Int = DataType.BIZ.value(), clazz: Class<out ITrackEvent>): Int

    /** 删除埋点数据**/
    fun removeEvent(events: List<ITrackEvent>): Int

    /** 查询埋点数据条数**/
    fun queryEventCount(dataType: Int = DataType.BIZ.value(), clazz: Class<out ITrackEvent>): Int
}
