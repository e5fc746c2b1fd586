/*
 * Declares how tracked events, carried as TrackBean objects, are handed to the uploader, and how
 * stored data is flushed: for one event id, for an upload type and data type, or for all event
 * ids.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean

/**
 * When flushChecked or flush is called without types, the defaults choose a timing upload of
 * business data.
 */
interface ITrackUpload {
    /**
     * 上传
     * @param trackBean
     */
    fun uploadWithTrackBean(trackBean: TrackBean)

    /**
     * 发送上报调用
     * @param trackBean json对应的bean
     */
    fun flushWithTrackBean(trackBean: TrackBean)

    /**
     * 通知上传
     */
    fun notifyFlushUpload()

    /**
     * 清除cache的数据
     */
    fun flushCache()

    /**
     * 立即上报指定事件的数据
     * @param eventId 事件Id
     */
    fun flushChecked(eventId: Int, uploadType: Int = UploadType.TIMING.value(), dataType: Int = DataType.BIZ.value())


    /**
     * 立即上报指定的数据
     */
    fun flush(uploadType: Int = UploadType.TIMING.value(), dataType:Int = DataType.BIZ.value())

    /**
     * 上报所有的事件Id
     */
    fun flushAll()
}
