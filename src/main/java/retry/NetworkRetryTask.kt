/*
 * Periodic check run on a CustomRetryPolicy's scheduler. It records in the policy whether a
 * network is available; when one is and retries remain, it calls checkUpdate(true), uses one retry
 * and cancels its own schedule, and otherwise it refills the retry count and keeps polling.
 */
package retry

import android.content.Context
import android.net.ConnectivityManager
import app.dress.DressFiles

/**
 * Description : 网络状态监听任务
 */
class NetworkRetryTask(private val owner: CustomRetryPolicy) : Runnable {
    override fun run() {
        //判断调度线程是否停止
        if (!owner.scheduler!!.isShutdown) {
            //检查网络是否可用
            val provider = owner.networkHelper!!
            // Any exception while querying ConnectivityManager is logged and counted as no
            // network.
            val isAvailable: Boolean = try {
                val connectivityManager = provider.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val netInfo = connectivityManager.activeNetworkInfo
                netInfo != null && (netInfo.isAvailable || netInfo.isConnected)
            } catch (throwable: Exception) {
                val errorMsg = if (throwable.message == null) "isConnectNetError" else throwable.message
                DressFiles.logger?.error("c", errorMsg!!, throwable, arrayOf<Any>())
                false
            }
            owner.networkAvailable = isAvailable
            //线程未被中断时：网络可用且有剩余重试次数则触发重试，否则重置剩余重试次数
            if (!Thread.currentThread().isInterrupted) {
                // Example with maxRetryCount 2: a check with the network up leaves one retry and
                // stops polling, while a check with it down resets the count to 2.
                if (owner.networkAvailable && owner.remainingRetries > 0) {
                    owner.client?.logger?.debug("CustomPolicyTAG", "custom retry policy netState:" + owner.networkAvailable + " start", null)
                    //触发重试机制
                    owner.client?.checkUpdate(true)
                    //剩余重试次数减一
                    owner.remainingRetries--
                    //取消网络检查任务
                    owner.cancelRetryTask()
                } else {
                    owner.remainingRetries = owner.maxRetryCount
                }
            } else {
                owner.client?.logger?.debug("CustomPolicyTAG", "custom retry policy exception", null)
            }
        }
    }
}
