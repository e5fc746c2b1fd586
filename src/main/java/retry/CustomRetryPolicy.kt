/*
 * Retry policy that, on a new failure tag with retries left, polls the network every interval on a
 * single-thread scheduler through NetworkRetryTask, which triggers the retry and counts it down.
 * When retries are used up it refills the count and reports a failure event through the client.
 * init must run before such a failure, since onFailure then reads context and params with !!.
 */
package retry

import android.content.Context
import app.cloudconfig2.CloudConfigInstance
import app.network.NetworkTypeProvider
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 自定义重试策略
 */
class CustomRetryPolicy(retryCount: Int, intervalInSeconds: Long) :
        RetryPolicy {
    var client: CloudConfigInstance? = null
    var maxRetryCount: Int = 0
    var retryIntervalSeconds :Long
    //剩余重试次数
    var remainingRetries: Int = 0
    //调度线程池
    var scheduler: ScheduledExecutorService? = null
    //调度任务
    var retryFuture: ScheduledFuture<*>? = null
    //网络是否可用
    var networkAvailable = false
    var networkHelper: NetworkTypeProvider? = null
    var context: Context? = null
    var params: MutableMap<String, String>? = null
    var lastTag: String=""

    init {
        // Non-positive arguments fall back to one retry and 30 seconds; e.g. (0, -5) gives one
        // retry, a 30 s interval and getDelayMillis 30000.
        maxRetryCount = if (retryCount > 0) retryCount else 1
        retryIntervalSeconds = if (intervalInSeconds > 0) intervalInSeconds else 30
        //初始化剩余重试次数
        remainingRetries = maxRetryCount
        scheduler = Executors.newScheduledThreadPool(1)
    }

    override fun onFailure(tag: String) {
        // A repeat of the previous tag is ignored, so the same failure reported twice schedules
        // one task.
        if (lastTag != tag){
            lastTag = tag
            when (remainingRetries > 0){
                true -> {
                    // Any earlier polling task is cancelled first, so one task runs per policy;
                    // the first check comes one full interval after the failure.
                    retryFuture?.let {
                        //重置重试任务
                        cancelRetryTask()
                    }
                    //按设定的时间间隔循环检查网络
                    retryFuture = scheduler!!.scheduleAtFixedRate(NetworkRetryTask(this),
                            retryIntervalSeconds, retryIntervalSeconds, TimeUnit.SECONDS)
                }
                false ->{
                    remainingRetries = maxRetryCount
                    if (client != null) {
                        // step is -10 when the last check found the network up and -9 otherwise;
                        // these params entries are overwritten on each report.
                        val _step = if (networkAvailable) -10 else -9
                        val _data = if (networkAvailable) "网络处于连接状态....重试失败" else "网络处于关闭状态....重试失败"
                        params!!["time_stamp"] = System.currentTimeMillis().toString()
                        params!!["step"] = _step.toString()
                        params!!["is_success"] = false.toString()
                        params!!["error_message"] = _data
                        client?.trackEvent(context!!, "10010", "10013",
                                params!!.toMap()
                        )
                    }
                    //表示重试次数已用完
                }
            }
        }
    }

    /**
     * 自定义重试策略时间间隔
     */
    override fun getDelayMillis(): Long {
        return retryIntervalSeconds * 1000
    }

    override fun init(client: CloudConfigInstance?, context: Context, params: Map<String, String>) {
        this.context = context
        this.client = client
        networkHelper = NetworkTypeProvider(context)
        this.params = params.toMutableMap()
        // The copy gains net_type and client_version, and later failure reports write into it.
        this@CustomRetryPolicy.params!!["net_type"] = NetworkTypeProvider.getNetworkType(context)
        this@CustomRetryPolicy.params!!["client_version"] = "2.4.2.7"
    }

    /**
     * 重置剩余重试次数
     */
    override fun reset() {
        remainingRetries = maxRetryCount
    }

    /**
     * 停止网络监听任务
     */
    fun cancelRetryTask() {
        retryFuture?.let {
            client?.logger?.debug("CustomPolicyTAG", "custom retry policy cancel Task", null)
            // cancel(true) may interrupt the task while it runs; retryFuture is cleared only when
            // cancel succeeds.
            if (it.cancel(true)) {
                retryFuture = null
            }
        }
    }
}
