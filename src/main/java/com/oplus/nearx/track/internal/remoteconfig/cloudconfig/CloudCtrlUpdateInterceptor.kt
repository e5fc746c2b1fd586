/*
 * Exchanges configuration versions with the server on every OkHttp call that passes through it.
 * Before the request goes out, it joins the product versions of all track app ids into the
 * TAP-APP-CONF-VER header. After the response comes back, it reads the same header and dispatches
 * each productId:version pair. Keys containing compass_ notify every app's remoteConfigManager at
 * once, while other keys are queued on the app-level uploader's worker with a random delay.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.ContextManager
import com.oplus.nearx.track.internal.upload.TrackUploadManager
import com.oplus.nearx.track.internal.utils.getLogger
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Response

class CloudCtrlUpdateInterceptor : Interceptor {
    companion object {
        private const val TAG = "CloudCtrlUpdateInterceptor"
        private const val CLOUD_CONFIG_VER = "TAP-APP-CONF-VER"
        /**
         * Ten minutes in milliseconds, the exclusive upper bound of the random delay.
         */
        private const val MAX_HASH_TIME = 10 * 60 * 1000L
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // 此处添加 APP侧 自定义 Header
        val strategy = getStrategy()
        val request = chain.request().newBuilder().header(CLOUD_CONFIG_VER, strategy).build()
        return chain.proceed(request).apply {
            // Runs only when the response carries the header; apply hands the same response back
            // to the caller.
            header(CLOUD_CONFIG_VER)?.apply {
                // 处理 Header 信息
                dealResponseCloudConfigVerHeader(this)
            }
        }
    }

    /**
     * 拼接存入的 策略数据
     */
    private fun getStrategy(): String {
        // The map is keyed by productId, so a product reported by several apps keeps the last
        // version seen. For example, app A with (p1,3) and app B with (p1,5),(p2,1) give
        // "p1:5,p2:1". A null or empty app id list yields an empty header value.
        val map = mutableMapOf<String, String>()
        ContextManager.getTrackAppIdList()?.forEach { appId ->
            TrackApi.getInstance(appId).remoteConfigManager.productVersion.forEach {
                getLogger().d(TAG, "appId=[$appId] productVersion=$it")
                map[it.first] = "${it.second}"
            }
        }

        val list = ArrayList<String>(map.size)
        map.forEach {
            list.add("${it.key}:${it.value}")
        }
        return list.joinToString(",")
    }

    /**
     * 根据Header Value 处理响应的变更信息
     */
    internal fun dealResponseCloudConfigVerHeader(value: String) {
        getLogger().d("GatewayUpdate", "gateway exists update, result=[$value]")

        value.split(",").forEach { keyValueStr ->
            val keyValue = keyValueStr.split(":")
            // keyValue.size最少包含两个元素
            if (keyValue.size >= 2) {
                val key = keyValue.first()
                // A non-numeric version becomes 0, and text after a second colon is ignored.
                val value = keyValue[1].toIntOrNull() ?: 0

                if (key.contains("compass_")) {
                    // An exception from one app stops the remaining app ids for this entry only;
                    // later entries are still handled.
                    try {
                        ContextManager.getTrackAppIdList()?.forEach { appId ->
                            TrackApi.getInstance(appId).remoteConfigManager
                                .notifyUpdate(key, value)
                        }
                    } catch (e: Throwable) {
                        getLogger().e(TAG, "Throwable error=[$e]")
                    }
                } else {
                    val trackApi = TrackApi.getInstanceForApp()

                    if (trackApi == null) {
                        getLogger().w(TAG, "trackApi for app is null")
                        // Skips just this entry; the remaining pairs are still processed.
                        return@forEach
                    }
                    val uploader = trackApi.trackUploadManager as TrackUploadManager

                    // 随机延迟，分散更新请求
                    val delayTime = Random.nextLong(0, MAX_HASH_TIME)
                    // Key 50351 is posted under message code 50351, and every other key under
                    // 1281.
                    if (key == "50351") {
                        uploader.getWorker().sendDelayNotifyUpdateMessage(
                            50351,
                            delayTime,
                            key,
                            value
                        )
                    } else {
                        uploader.getWorker().sendDelayNotifyUpdateMessage(
                            1281,
                            delayTime,
                            key,
                            value
                        )
                    }
                }
            }
        }
    }
}
