/*
 * Contract for retry policies: init supplies client, context and base event params, and onFailure
 * reports a failed request by tag.
 */
package retry

import android.content.Context
import app.cloudconfig2.CloudConfigInstance

/**
 * Description : 重试策略接口
 */
interface RetryPolicy {
    //请求失败
    fun onFailure(tag: String)
    //获取时间间隔
    fun getDelayMillis(): Long
    //重置重试次数
    fun reset()

    fun init(client: CloudConfigInstance?, context: Context,params: Map<String, String>)
}
