/*
 * Runs upload and remote-config work for one app id on its own background HandlerThread. Each
 * public send method builds a Message whose what code picks the action, whose arg1 holds the app
 * id, whose arg2 holds the data type or cc, and whose obj holds a TrackBean or product id.
 * runMessage and runMessageOnce queue it under mHandlerLock and drop it when one with the same
 * code is already pending, so repeated flush requests collapse into one. On the handler thread,
 * AnalyticsMessageHandler maps each code to an ITrackUpload call or a remote config update.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.ITrackUpload
import com.oplus.nearx.track.internal.utils.logger

/**
 * Each instance starts its own thread, so two Workers built with the same appId get two separate
 * threads and queues.
 */
class Worker(private val appId: Long, trackUploadManager: ITrackUpload) {
    companion object {
        private const val TAG = "Worker"

        /**
         * 实时上传埋点数据
         */
        const val FLUSH_TIMING_WITH_TRACK_BEAN = 10

        /**
         * 定频上传业务数据
         */
        const val FLUSH_TIMING_BIZ = 100

        /**
         * 延迟定频上传业务数据
         */
        const val FLUSH_DELAY_TIMING_BIZ = 101

        /**
         * 阈值上传业务数据
         */
        const val FLUSH_HASH_BIZ = 300

        /**
         * 延迟阈值上传业务数据
         */
        const val FLUSH_DELAY_HASH_BIZ = 301

        /**
         * 立即上传所有数据
         */
        const val FLUSH_All = 400

        /**
         * 延迟通知远程配置更新
         */
        const val DELAY_CC_1281_GATEWAY_UPDATE = 1281
        /**
         * Handled the same way as 1281, but as a separate what code it has its own pending-message
         * check, so an update queued under one code does not block the other.
         */
        const val DELAY_CC_50351_GATEWAY_UPDATE = 50351

        /**
         * 定频上传技术数据
         */
        const val FLUSH_TIMING_TECH = 110

        /**
         * 延迟定频上传技术数据
         */
        const val FLUSH_DELAY_TIMING_TECH = 111

        /**
         * 阈值上传技术数据
         */
        const val FLUSH_HASH_TECH = 310

        /**
         * 延迟阈值上传技术数据
         */
        const val FLUSH_DELAY_HASH_TECH = 311
    }


    /**
     * 直接触发发送
     */
    fun sendFlushWithTrackBeanMessage(trackBean: TrackBean) {
        val upMsg = Message.obtain()
        upMsg.what = FLUSH_TIMING_WITH_TRACK_BEAN
        upMsg.obj = trackBean
        // The Long appId is narrowed to Int to fit arg1 and widened back in handleMessage. Ids
        // above Int.MAX_VALUE come back changed, so the notify message also carries the full id
        // in its data bundle for TrackApi.getInstance.
        upMsg.arg1 = appId.toInt()
        runMessage(upMsg)
    }

    /**
     * 定频上传数据
     */
    fun sendTimingFlushMessage(dataType: Int) {
        val upMsg = Message.obtain()
        // Only the BIZ value picks the BIZ code; any other dataType, even an unknown one, picks
        // the TECH code, while arg2 still passes the raw dataType on to flush.
        upMsg.what = if (dataType == DataType.BIZ.value()) FLUSH_TIMING_BIZ else FLUSH_TIMING_TECH
        upMsg.arg1 = appId.toInt()
        upMsg.arg2 = dataType
        runMessage(upMsg)
    }

    /**
     * 延时定频上传数据
     */
    fun sendTimingDelayFlushMessage(delay: Long, dataType: Int) {
        val upMsg = Message.obtain()
        upMsg.what = if (dataType == DataType.BIZ.value()) FLUSH_DELAY_TIMING_BIZ else FLUSH_DELAY_TIMING_TECH
        upMsg.arg1 = appId.toInt()
        upMsg.arg2 = dataType
        // While a delayed timing flush of this kind is pending, later calls are dropped, so the
        // first delay wins: calls with 5000 and then 1000 ms give one upload about 5000 ms after
        // the first.
        runMessageOnce(upMsg, delay)
    }

    /**
     * 阈值上传数据
     */
    fun sendHashFlushMessage(dataType: Int) {
        val upMsg = Message.obtain()
        upMsg.what = if (dataType == DataType.BIZ.value()) FLUSH_HASH_BIZ else FLUSH_HASH_TECH
        upMsg.arg1 = appId.toInt()
        upMsg.arg2 = dataType
        runMessage(upMsg)
    }

    /**
     * 延迟阈值上传数据
     */
    fun sendHashDelayFlushMessage(delay: Long, dataType: Int) {
        val upMsg = Message.obtain()
        upMsg.what = if (dataType == DataType.BIZ.value()) FLUSH_DELAY_HASH_BIZ else FLUSH_DELAY_HASH_TECH
        upMsg.arg1 = appId.toInt()
        upMsg.arg2 = dataType
        runMessageOnce(upMsg, delay)
    }

    /**
     * 触发上传全部
     */
    fun sendFlushAllMessage() {
        val upMsg = Message.obtain()
        upMsg.what = FLUSH_All
        upMsg.arg1 = appId.toInt()
        runMessage(upMsg)
    }

    /**
     * 延迟通知远程配置更新
     */
    fun sendDelayNotifyUpdateMessage(what: Int, delay: Long, productId: String, cc: Int) {
        val upMsg = Message.obtain()
        upMsg.what = what
        upMsg.arg1 = appId.toInt()
        upMsg.arg2 = cc
        upMsg.obj = productId
        upMsg.data.putLong("appId", appId)
        runMessageOnce(upMsg, delay)
    }

    /**
     * Sends at once unless a message with the same code is already queued. Track-bean messages
     * skip this check because each one carries its own bean, which would otherwise be lost.
     */
    private fun runMessage(message: Message) {
        synchronized(mHandlerLock) {
            if (null == mHandler) {
                logger.i(TAG, "Dead worker dropping a message: ${message.what}")
                return
            } else {
                val what: Int = message.what
                // hasMessages sees only queued messages, not the one being handled now, so a flush
                // requested during an upload is queued again.
                if (FLUSH_TIMING_WITH_TRACK_BEAN == what || !mHandler.hasMessages(what)) {
                    logger.d(TAG, "appId=[$appId] send immediately messageId=[${message.what}]---current thread[${Thread.currentThread()}]")
                    mHandler.sendMessage(message)
                }
            }
        }
    }

    /**
     * Delayed and immediate codes differ (101 vs 100), so a pending delayed flush does not block
     * an immediate one of the same kind.
     */
    private fun runMessageOnce(message: Message, delay: Long) {
        synchronized(mHandlerLock) {
            if (null == mHandler) {
                logger.i(TAG, "Dead worker dropping a message: ${message.what}")
            } else if (!mHandler.hasMessages(message.what)) {
                logger.d(TAG, "appId=[$appId] delay ${delay}ms send messageId=[${message.what}]---current thread[${Thread.currentThread()}]")
                mHandler.sendMessageDelayed(message, delay)
            } else {
                logger.i(TAG, "appId=[$appId] mHandler has Messages what: ${message.what}")
            }
        }
    }

    /**
     * Both runners hold this lock across the check and the send, so two threads cannot both find
     * no pending message and queue duplicates.
     */
    private val mHandlerLock = Any()
    private val mHandler: Handler


    /**
     * A nested, not inner, class, so it reads everything from the Message. It runs on the Worker's
     * looper, so uploads for one Worker run one after another.
     */
    class AnalyticsMessageHandler(looper: Looper, val trackUploadManager: ITrackUpload) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // A RuntimeException from any branch, such as a ClassCastException on obj, is caught
            // and logged so the looper thread keeps running. Other Throwables are not caught.
            try {
                val appId: Long = msg.arg1.toLong()
                val dataType = msg.arg2
                logger.d(TAG, "appId[$appId] do upload messageId=[${msg.what}]")
                when (msg.what) {
                    FLUSH_TIMING_WITH_TRACK_BEAN -> {
                        val trackBean = msg.obj as TrackBean
                        trackUploadManager.uploadWithTrackBean(trackBean)
                    }
                    // Timing codes and their delayed forms trigger the same flush; the delay only
                    // changes when it runs.
                    FLUSH_TIMING_BIZ, FLUSH_TIMING_TECH, FLUSH_DELAY_TIMING_BIZ, FLUSH_DELAY_TIMING_TECH -> {
                        trackUploadManager.flush(UploadType.TIMING.value(), dataType)
                    }
                    FLUSH_HASH_BIZ, FLUSH_HASH_TECH, FLUSH_DELAY_HASH_BIZ, FLUSH_DELAY_HASH_TECH -> {
                        trackUploadManager.flush(UploadType.HASH.value(), dataType)
                    }
                    FLUSH_All -> {
                        trackUploadManager.flushAll()
                    }
                    DELAY_CC_1281_GATEWAY_UPDATE, DELAY_CC_50351_GATEWAY_UPDATE -> {
                        val productId = msg.obj as String
                        // For config updates arg2 holds cc rather than a data type.
                        val cc = msg.arg2
                        logger.d(TAG, "do delay notifyUpdate($productId, $cc)")
                        // The full Long from the bundle is used. The arg1-derived value is only a
                        // fallback when the key is missing.
                        TrackApi.getInstance(msg.data.getLong("appId", appId)).remoteConfigManager.notifyUpdate(productId, cc)
                    }
                    else -> {
                        logger.i(TAG, "Unexpected message received by TrackData worker: $msg")
                    }

                }

            } catch (e: RuntimeException) {
                logger.i(TAG, "Worker throw an unhandled exception", e)
            }

        }
    }

    init {
        val threadName: String = "com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.$appId"
        val ht = HandlerThread(threadName, Thread.NORM_PRIORITY)
        // The thread must be started first, because its looper exists only once the thread runs.
        ht.start()
        mHandler = AnalyticsMessageHandler(ht.looper, trackUploadManager)
    }
}
