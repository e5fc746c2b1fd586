/*
 * Uploads the tracking events recorded for one app id, either directly or by handing the work to
 * another process. Each public flush entry point first requires consent and a network connection
 * through isCanUpload. It then checks through enableTrackInCurrentProcess whether this process may
 * upload; if not, the request is forwarded through a content provider call on
 * TrackEventContract.AUTHORITY_URI. Direct uploads build a TrackUploadTask for one upload type and
 * one network type and call run() on it. Deferred or single-bean flushes are posted as messages to
 * worker or realTimeWorker.
 */
package com.oplus.nearx.track.internal.upload

import android.content.Context
import android.os.Bundle

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.storage.db.app.track.dao.TrackEventDao
import com.oplus.nearx.track.internal.storage.db.interfaces.TrackEventContract
import com.oplus.nearx.track.internal.upload.worker.RealtimeWorker
import com.oplus.nearx.track.internal.upload.worker.Worker
import com.oplus.nearx.track.internal.utils.NetworkUtil
import com.oplus.nearx.track.internal.utils.ProcessUtil
import com.oplus.nearx.track.internal.utils.getLogger

/**
 * Bound to a single appId; both workers are constructed with the same appId and with this
 * instance.
 */
internal class TrackUploadManager(
    private val appId: Long,
    private val trackEventDao: TrackEventDao,
    private val remoteConfigManager: IRemoteConfig
) : ITrackUpload {

    /**
     * Receives hash, timing, flush-all and non-realtime single-bean messages, and the delayed hash
     * and timing flushes chosen in flushChecked.
     */
    internal val worker: Worker = Worker(appId,this)

    /**
     * Receives realtime flush messages and track beans whose upload_type is REALTIME.
     */
    internal val realTimeWorker: RealtimeWorker = RealtimeWorker(appId, this)

    /**
     * Read once at construction and used for every contentResolver.call that forwards work to
     * another process.
     */
    private val context: Context = GlobalConfigHelper.context

    companion object {
        private const val TAG = "TrackUploadManager"
    }

    /**
     * Returns false and forwards the flush to the main process through the content provider
     * when uploading is not allowed in the current process.
     */
    private fun enableTrackInCurrentProcess() :Boolean{
        if (!GlobalConfigHelper.enableTrackInCurrentProcess){
            getLogger().d(TAG, "appId=[$appId] not allow upload in this process, it will be execute in main process")
            flushRemote(appId)
            return false
        }
        return true
    }

    /**
     * This and the next four helpers differ only in upload type and network type; each builds a
     * new TrackUploadTask and calls run() directly instead of posting it to a worker.
     */
    private fun flushHashAllNetEvent(mDataType: Int) {
        TrackUploadTask(
                appId,
                UploadType.HASH.value(),
                mDataType,
                EventNetType.NET_TYPE_ALL_NET,
                trackEventDao,
                remoteConfigManager
        ).run()
    }

    private fun flushHashWifiEvent(mDataType: Int) {
        TrackUploadTask(
                appId,
                UploadType.HASH.value(),
                mDataType,
                EventNetType.NET_TYPE_WIFI,
                trackEventDao,
                remoteConfigManager
        ).run()
    }

    private fun flushRealTimeEvent(mDataType: Int) {
        TrackUploadTask(
                appId,
                UploadType.REALTIME.value(),
                mDataType,
                EventNetType.NET_TYPE_ALL_NET,
                trackEventDao,
                remoteConfigManager
        ).run()
    }

    private fun flushTimingAllNetEvent(mDataType: Int) {
        TrackUploadTask(
                appId,
                UploadType.TIMING.value(),
                mDataType,
                EventNetType.NET_TYPE_ALL_NET,
                trackEventDao,
                remoteConfigManager
        ).run()
    }

    private fun flushTimingWifiEvent(mDataType: Int) {
        TrackUploadTask(
                appId,
                UploadType.TIMING.value(),
                mDataType,
                EventNetType.NET_TYPE_WIFI,
                trackEventDao,
                remoteConfigManager
        ).run()
    }

    /**
     * The bean is passed as a JSON string from TrackBean.toJsonWhenRemote under the "trackBean"
     * key; any exception from the provider call is caught and logged at error level, so the caller
     * never sees it.
     */
    private fun flushWithTrackBeanRemote(appId: Long, trackBean: TrackBean) {
        getLogger().d(TAG, "appId=[$appId] flushWithTrackBeanRemote trackBean=$trackBean enableUploadProcess=${GlobalConfigHelper.enableTrackInCurrentProcess}")
        runCatching {
            val extras = Bundle().apply {
                putLong("appId",appId)
                putString("trackBean", TrackBean.toJsonWhenRemote(trackBean).toString())
            }
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI,  "flushWithTrackBean", null , extras)
        }.onFailure {
            getLogger().e(TAG,
                "appId=[$appId] trackBean=[$trackBean] flushWithTrackBeanRemote: error=$it")
        }
    }

    private fun isCanUpload(): Boolean {
        // Both consent and connectivity are required, and this runs before the process check, so a
        // process that may not upload forwards nothing while offline.
        val canUpload = GlobalConfigHelper.isCtaOpen() && NetworkUtil.isNetworkConnected(GlobalConfigHelper.context)
        if (!canUpload) {
            getLogger().d("UploadTaskStart", "appId=[$appId], flush isCanUpload:$canUpload")
        }
        return canUpload
    }

    override fun flush(mUploadType: Int, mDataType: Int) {
        getLogger().d(TAG, "appId=[$appId] dataType=[$mDataType] flush isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}, uploadType=$mUploadType")
        if (!isCanUpload()) {
            return
        }
        if (!enableTrackInCurrentProcess()){
            return
        }
        // REALTIME only runs the realtime upload task and posts no worker message.
        if (mUploadType == UploadType.REALTIME.value()) {
            flushRealTimeEvent(mDataType)

        } else if (mUploadType == UploadType.HASH.value()) {
            // HASH first asks the realtime worker to flush the same data type, then uploads hash
            // events for all networks, and uploads wifi-only hash events only when the device is
            // currently on wifi; TIMING follows the same order.
            realTimeWorker.sendFlushMessage(mDataType)
            flushHashAllNetEvent(mDataType)
            if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.context)) {
                flushHashWifiEvent(mDataType)
            }
        } else if (mUploadType == UploadType.TIMING.value()) {
            realTimeWorker.sendFlushMessage(mDataType)
            flushTimingAllNetEvent(mDataType)
            if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.context)) {
                flushTimingWifiEvent(mDataType)
            }
        } else {
            // An unrecognised upload type only logs a warning; nothing is uploaded or forwarded.
            getLogger().w(TAG,
                "uploadType=[$mUploadType] is error")
        }
    }

    override fun flushAll() {
        getLogger().d(TAG, "appId=[$appId] flushAll isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}")
        if (!isCanUpload()) {
            return
        }
        if (!enableTrackInCurrentProcess()){
            return
        }
        // BIZ is flushed before TECH, and each runs the full sequence in the private overload.
        flushAll(DataType.BIZ.value())
        flushAll(DataType.TECH.value())
    }

    /**
     * Order per data type: a realtime flush message, then timing and hash uploads for all
     * networks, then the wifi-only timing and hash uploads if wifi is active at that moment.
     */
    private fun flushAll(mDataType: Int) {
        realTimeWorker.sendFlushMessage(mDataType)
        flushTimingAllNetEvent(mDataType)
        flushHashAllNetEvent(mDataType)
        if (NetworkUtil.isWifiNetwork(GlobalConfigHelper.context)) {
            flushTimingWifiEvent(mDataType)
            flushHashWifiEvent(mDataType)
        }
    }

    /**
     * Only realtime tasks run here, for BIZ then TECH, with no worker messages.
     */
    override fun flushCache() {
        getLogger().d(TAG, "appId=[$appId] flushCache isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}")
        if (!isCanUpload()) {
            return
        }
        if (!enableTrackInCurrentProcess()) {
            return
        }
        flushRealTimeEvent(DataType.BIZ.value())
        flushRealTimeEvent(DataType.TECH.value())
    }

    /**
     * Forwards the check to the "flushCheck" provider method with the count and both types;
     * failures are only logged at debug level.
     */
    internal fun flushCheckRemote(appId: Long, count :Int, uploadType:Int, dataType:Int){
        getLogger().d(TAG, "appId=[$appId] flushCheckRemote count=$count, uploadType=$uploadType, dataType=$dataType enableUploadProcess=${GlobalConfigHelper.enableTrackInCurrentProcess}")
        runCatching {
            val extras = Bundle().apply {
                putLong("appId",appId)
                putInt("num", count)
                putInt("uploadType", uploadType)
                putInt("dataType", dataType)
            }
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI,  "flushCheck", null , extras)
        }.onFailure {
            getLogger().d(TAG,
                "appId=[$appId] dataType=[$dataType] flushCheckRemote: error=$it")
        }
    }

    /**
     * This skips isCanUpload and only decides between an immediate or delayed flush. For example,
     * with a hash interval count of 10, count 10 posts an immediate hash flush, while count 9
     * posts one delayed by getHashUploadIntervalTime(). Any upload type other than REALTIME or
     * HASH, including unknown values, falls through to the timing rules.
     */
    override fun flushChecked(count: Int, uploadType: Int, dataType: Int) {
        getLogger().d(TAG, "appId=[$appId] flushChecked count=$count, uploadType=$uploadType, dataType=$dataType, enableUploadProcess=${GlobalConfigHelper.enableTrackInCurrentProcess}")
        if (!GlobalConfigHelper.enableTrackInCurrentProcess){
            flushCheckRemote(appId, count,uploadType, dataType)
            return
        }

        // For REALTIME the count is ignored and the realtime worker is always asked to flush.
        if (uploadType == UploadType.REALTIME.value()){
            realTimeWorker.sendFlushMessage(dataType)
            return
        }else if(uploadType == UploadType.HASH.value()){
            if (count >= remoteConfigManager.getHashUploadIntervalCount()) {
                worker.sendHashFlushMessage(dataType)
            } else {
                worker.sendHashDelayFlushMessage(remoteConfigManager.getHashUploadIntervalTime(), dataType)
            }
            return
        }
        if (count >= remoteConfigManager.getUploadIntervalCount()) {
            worker.sendTimingFlushMessage(dataType)
        } else {
            worker.sendTimingDelayFlushMessage(remoteConfigManager.getUploadIntervalTime(), dataType)
        }
    }

    /**
     * Asks the provider's "flush" method to run a flush for this appId; exceptions are caught and
     * logged at debug level.
     */
    internal fun flushRemote(appId: Long) {
        getLogger().d(TAG, "appId=[$appId] flushRemote")
        runCatching {
            val extras = Bundle().apply {
                putLong("appId",appId)
            }
            context.contentResolver.call(TrackEventContract.AUTHORITY_URI,  "flush", null , extras)
        }.onFailure {
            getLogger().d(TAG,
                "appId=[$appId] flushRemote: error=$it")
        }
    }

    override fun flushWithTrackBean(trackBean: TrackBean) {
        // No consent or network check happens here; the bean is routed by its upload_type, or sent
        // to another process when this process may not upload.
        if (GlobalConfigHelper.enableTrackInCurrentProcess){
            if (trackBean.upload_type == UploadType.REALTIME.value()) {
                realTimeWorker.sendFlushWithTrackBeanMessage(trackBean)
            } else {
                worker.sendFlushWithTrackBeanMessage(trackBean)
            }
        }else{
            flushWithTrackBeanRemote(appId, trackBean)
        }
    }

    override fun notifyFlushUpload() {
        // Posts the flush-all message without checking consent, network or process.
        worker.sendFlushAllMessage()
    }

    /**
     * Checks consent and network but not the upload process, then uploads the single bean by
     * calling run() directly.
     */
    override fun uploadWithTrackBean(trackBean: TrackBean) {
        getLogger().d(TAG, "appId=[$appId] trackBean=[$trackBean] uploadWithTrackBean isMainProcess=${ProcessUtil.isMainProcess()}, enableUploadProcess =${GlobalConfigHelper.enableTrackInCurrentProcess}")
        if (!isCanUpload()) {
            return
        }
        val dataType = trackBean.data_type
        // The upload host is chosen from the bean's data type and the remote configuration, while
        // the backup host depends on the data type alone.
        TrackUploadWithTrackBeanTask(
            appId,
            TrackUploadHelper.getUploadHost(dataType, remoteConfigManager),
            TrackUploadHelper.getBackupHost(dataType),
            trackBean,
            remoteConfigManager
        ).run()
    }

}
