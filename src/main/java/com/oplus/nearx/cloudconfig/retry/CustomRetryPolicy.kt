/*
 * Schedules delayed re-runs of the controller's update check after a failure, up to a fixed count,
 * and reports a custom event once that count is used up. A failure tag enters through
 * onCheckUpdateFailed, which calls retryCheckUpdate. That method schedules retry on a one-thread
 * scheduler, and the scheduled task calls retryExecute. attach must run first so the context,
 * controller and statistics map are set, and onRetrySuccess resets the count and cancels any
 * pending task.
 */
package com.oplus.nearx.cloudconfig.retry

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.device.DeviceInfo
import com.oplus.nearx.cloudconfig.util.isConnectNet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Non-positive arguments fall back to the defaults, so CustomRetryPolicy(0, -5) behaves as
 * retryNum 3 and retryTime 30 seconds.
 */
class CustomRetryPolicy constructor (retryNum: Int = DEFAULT_RETRY_NUM, retryTime: Long = 30L) :
    IRetryPolicy {

    private var retryNum: Int = DEFAULT_RETRY_NUM

    private var retryTime: Long = DEFAULT_RETRY_TIME

    /**
     * Retries left. retryExecute counts it down from retryNum, and it is reset to retryNum on
     * success, when it runs out, or when a connected run finds none left.
     */
    private var calculationNum: Int = DEFAULT_RETRY_NUM

    /**
     * Tag of the last failure seen, used to ignore repeated reports that carry the same tag.
     */
    private var currTime: String = ""

    private var mContext: Context? = null

    /**
     * Connectivity read on the scheduler thread at each run; it also picks the step code and
     * message in recordCustomEvent.
     */
    private var mNetState: Boolean = false

    private var mConfigCtrl: CloudConfigCtrl? = null

    private var mScheduleService: ScheduledExecutorService? = null

    private var mScheduledFuture: ScheduledFuture<*>? = null

    companion object {
        private const val TAG = "CustomPolicyTAG"
        private const val DEFAULT_RETRY_NUM = 3
        private const val DEFAULT_RETRY_TIME = 30L
    }

    private var mStatisticsData: MutableMap<String, String>? = null

    init {
        this.retryNum = if (retryNum <= 0) DEFAULT_RETRY_NUM else retryNum
        this.retryTime = if (retryTime <= 0) DEFAULT_RETRY_TIME else retryTime
        calculationNum = this.retryNum

        // A single thread, so scheduled retries never run at the same time as each other.
        mScheduleService = Executors.newScheduledThreadPool(1)

    }

    override fun attach(cloudConfigCtrl: CloudConfigCtrl, context: Context, map: Map<String,
            String>) {
        mContext = context
        mConfigCtrl = cloudConfigCtrl
        // Copies the caller's map so the entries added here and in statisticsRetryState do not
        // write into it.
        mStatisticsData = map.toMutableMap().apply {
            put("net_type", DeviceInfo.getNetworkType(context))
            put("client_version", "3.4.2")
        }
    }

    /**
     * retryTime is kept in seconds and this returns milliseconds, e.g. 30 becomes 30000.
     */
    override fun getRetryTime(): Long = retryTime * 1000

    override fun onNetChanged() {}

    override fun onRetrySuccess() {
        calculationNum = retryNum
        cancelFuture()
    }

    override fun onCheckUpdateFailed(tag: String) {
        // A second failure with the same tag as the last one schedules nothing.
        if (currTime != tag) {
            this.currTime = tag
            retryCheckUpdate()
        }
    }

    /***
     * retry request data
     *
     */
    private fun retryCheckUpdate() {
        // Example with retryNum 3: three failures with distinct tags each schedule one run, and
        // each run decrements the count to 0. The fourth failure then resets the count to 3 and
        // reports the event instead of retrying.
        if (calculationNum > 0) {
            // Cancels any earlier pending task so only one retry is scheduled at a time.
            if (mScheduledFuture != null) {
                cancelFuture()
            }
            mScheduledFuture = retry()
        } else {
            calculationNum = retryNum
            recordCustomEvent()
        }
    }

    /**
     * start retryExecute
     */
    private fun retryExecute() {
        mConfigCtrl?.logger?.a(TAG, "custom retry policy netState:$mNetState start", null)
        mConfigCtrl?.checkUpdate(true)
        // Decrements after the check is triggered, then cancels the fixed-rate task, so each
        // scheduled retry normally fires once.
        calculationNum--
        cancelFuture()
    }

    /**
     * cancel Future
     */
    private fun cancelFuture() {
        if (mScheduledFuture != null) {
            mConfigCtrl?.logger?.a(TAG, "custom retry policy cancel Task", null)
            val cancel: Boolean? = mScheduledFuture?.cancel(true)
            // The field is cleared only when cancel reports success; otherwise the old future
            // stays set and is cancelled again on the next call.
            if (cancel != null && cancel) {
                mScheduledFuture = null
            }
        }
    }

    /**
     * retry
     */
    private fun retry() = mScheduleService?.scheduleAtFixedRate(
        {
            // When the network listener flag is set, the run counts as a success: the count is
            // reset and the task cancelled.
            if (!CloudConfigCtrl.isNetWorkListenerFirst.get()) {
                if (mScheduleService == null || !mScheduleService!!.isShutdown) {
                    mNetState = mContext?.isConnectNet() ?: false
                    if (!Thread.currentThread().isInterrupted) {
                        when {
                            // An offline run retries whatever the count is. A connected run
                            // retries only while retries remain and otherwise just resets the
                            // count.
                            mNetState.not() -> {
                                retryExecute()
                            }
                            mNetState && (calculationNum > 0) -> {
                                retryExecute()
                            }
                            else -> calculationNum = retryNum
                        }
                    } else {
                        mConfigCtrl?.logger?.a(TAG, "custom retry policy exception", null)
                    }
                }
            } else {
                // 网络初始化时不需要重试，本次重试成功
                onRetrySuccess()
            }
        }, retryTime, retryTime, TimeUnit.SECONDS
    )

    private val netDownStateErrorMsg = "网络处于关闭状态....重试失败"

    private val netConnectStateErrorMsg = "网络处于连接状态....重试失败"

    private fun statisticsRetryState(
        step: Int, request: String,
        failMsg: String
    ): Map<String, String> {
        // Writes into the shared statistics map, so values persist between calls. The returned map
        // is a read-only copy, or empty if attach never ran.
        mStatisticsData?.run {
            put("time_stamp", "${System.currentTimeMillis()}")
            put("step", step.toString())
            put("is_success", request)
            put("is_success", failMsg)
        }
        return mStatisticsData?.toMap() ?: ConcurrentHashMap()
    }

    /**
     * promptly report retry failed
     */
    private fun recordCustomEvent() {
        // Reports nothing until attach has supplied both the context and the controller.
        if (mContext == null || mConfigCtrl == null) return
        // Step is -10 when the last run saw a connection and -9 otherwise, paired with the
        // matching message.
        with(mConfigCtrl) {
            this?.recordCustomEvent(
                mContext!!, "10010", "10013",
                statisticsRetryState(
                    if (mNetState) -10 else -9, "false",
                    if (mNetState) netConnectStateErrorMsg else netDownStateErrorMsg
                )
            )
        }
    }
}
