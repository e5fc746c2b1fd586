/*
 * Fallback policy that only logs failures through the client's logger, reports a fixed 30000 ms
 * delay, keeps only the client from init and has nothing to reset.
 */
package retry

import android.content.Context
import app.cloudconfig2.CloudConfigInstance

/**
 * @Description : 默认重试策略
 */
class DefaultRetryPolicy : RetryPolicy {
    private var client: CloudConfigInstance? = null

    /**
     * 默认策略捕获请求失败
     */
    override fun onFailure(tag: String) {
        client?.logger?.debug("DefaultRetryPolicyTAG", "request failed.....default policy catch", null)
    }

    override fun init(client: CloudConfigInstance?, context: Context,params: Map<String, String>) {
        this.client = client
    }

    /**
     * 默认重试策略时间间隔
     */
    override fun getDelayMillis(): Long {
        return 30 * 1000.toLong()
    }

    override fun reset(){
        
    }

}
