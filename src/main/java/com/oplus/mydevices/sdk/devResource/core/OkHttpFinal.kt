/*
 * Process-wide client that posts device resource queries with OkHttp and caches successful replies
 * for 12 minutes through CacheManager. request(args) first looks up an entry keyed by the JSON of
 * args.aids; a fresh entry that parses is handed to the callback at once. Otherwise a
 * RequestParams is built, and request(url, ...) posts it asynchronously. On a successful reply
 * with a non-empty list, the raw body is stored with its timestamp before onSuccess runs. The
 * cache exists only if DeviceSdk.context was available when the singleton was first created.
 */
package com.oplus.mydevices.sdk.devResource.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oplus.mydevices.sdk.DeviceSdk
import com.oplus.mydevices.sdk.devResource.bean.ResourceType
import com.oplus.mydevices.sdk.devResource.bean.request.CacheData
import com.oplus.mydevices.sdk.devResource.bean.request.OafAgs
import com.oplus.mydevices.sdk.devResource.bean.response.DeviceResource
import com.oplus.mydevices.sdk.devResource.bean.response.Resource
import com.oplus.mydevices.sdk.devResource.callback.RequestCallback
import app.logging.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit

/*OkHttp网络请求单例类*/
class OkHttpFinal {

    /**
     * Replaced by updateHttpBuilder; cancelRequest acts on whichever client is current.
     */
    private var mOkHttpClient: OkHttpClient
    private var mLoggingInterceptor: HttpLoggingInterceptor
    private var mCacheConfig: CacheManager? = null

    companion object {
        private const val TAG = "OkHttpFinal"
        private const val TIMEOUT_IN_SECONDS = 30

        /**
         * Cache lifetime in milliseconds: 1000 * 60 * 12 = 720000, which is 12 minutes.
         */
        private const val CACHETIME = 1000 * 60 * 12
        /**
         * Disk limit for CacheManager: 1024 * 1024 * 5 = 5242880 bytes.
         */
        private const val CACHESIZE = 1024 * 1024 * 5

        /**
         * @return The singleton instance for this class
         */
        val sInstance: OkHttpFinal by lazy {
            // Created on first access; Kotlin's default lazy mode synchronizes this creation.
            OkHttpFinal()
        }

        /**
         * 返回网络请求管理器对象
         * @return OkHttpFinal对象
         */
        @JvmStatic
        val instance: OkHttpFinal
            get() = sInstance

    }

    /**
     * Read during init, so DeviceSdk.context must be set before instance is first used, or caching
     * stays off for the whole process.
     */
    private val mContext: Context?
            by lazy { DeviceSdk.context }

    init {
        val builder = OkHttpClient.Builder()
        mLoggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        // BODY level logs headers and full bodies of every request and reply through HttpLogger.
        mLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val cacheDir = mContext?.cacheDir?.absolutePath
        if (mContext != null && mContext!!.cacheDir != null && cacheDir != null) {
            mCacheConfig = CacheManager(cacheDir, CACHESIZE.toLong())
        }

        with(builder) {
            connectTimeout(TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            readTimeout(TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            writeTimeout(TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)

            addInterceptor(mLoggingInterceptor)
        }
        mOkHttpClient = builder.build()
    }

    /**
     * Returns the stored body only while it is younger than CACHETIME. For example, an entry
     * written at t is served at t + 700000 ms, but at t + 800000 ms it is deleted and null comes
     * back.
     */
    private fun requestCache(requestKey: String): String? {
        var resCache: String? = null
        val cacheData = mCacheConfig?.getCache(requestKey)
        cacheData?.let {
            if (System.currentTimeMillis() - it.time < CACHETIME) {
                resCache = cacheData.data
            } else {
                mCacheConfig?.deleteCache(requestKey)
            }
        }
        return resCache
    }

    class HttpLogger() : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogUtils.instance.debug(TAG, message)
        }
    }

    fun cancelRequest() {
        // Cancels both queued and running calls on the current client; their callbacks get
        // onFailure, which reaches onError.
        val mDispatcher = mOkHttpClient.dispatcher
        mDispatcher.cancelAll()
    }

    @Throws(IOException::class)
    fun deleteCache() {
        mCacheConfig?.deleteAllCache()
    }

    /**
     * 获取对应类型（2D/3D）的资源
     */
    fun getResource(info: DeviceResource, type: ResourceType): Resource? {
        var res: Resource? = null
        // Only the first list element is consulted. An empty list throws inside get(0), which is
        // caught and logged, so null is returned just as for a missing list.
        try {
            if (ResourceType.Resource_2D == type) {
                res = info.data?.list?.get(0)?.resource2D
            } else {
                res = info.data?.list?.get(0)?.resource3D
            }
        } catch (e: Exception) {
            LogUtils.instance.error(TAG, "getResource faild $e")
        }
        return res
    }

    fun parseResponse(response: String): DeviceResource? {
        var resData: DeviceResource? = null
        try {
            // Any parse failure is logged and yields null; callers treat null as an unusable
            // reply.
            resData = Gson().fromJson(response, object : TypeToken<DeviceResource>() {}.type)
        } catch (e: Exception) {
            LogUtils.instance.debug(TAG, "parseResponse error $e")
        }
        return resData
    }

    fun removeCache(key: String) {
        mCacheConfig?.deleteCache(key)
    }

    /**
     * 请求网络
     * @param args 请求参数
     * @param callback 对应的回调接口，可能在子线程中执行
     * @param isTest 是否测试接口
     */
    fun request(args: OafAgs, callback: RequestCallback? = null, isTest: Boolean = false) {
        val gson = GsonBuilder().disableHtmlEscaping().create()
        // Only aids feeds the key, so requests that differ in other fields of args share one cache
        // entry.
        val cacheKey = gson.toJson(args.aids)
        val requestCache = requestCache(cacheKey)
        if (requestCache != null) {
            // A cached body that no longer parses falls through to a network request instead of
            // failing.
            val resData = parseResponse(requestCache)
            if (resData != null) {
                callback?.onSuccess(resData)
                return
            }
        }
        // requestBody(args) returns a fresh RequestParams, so the cache key is set on that new
        // instance.
        val mRequestParams = RequestParams().requestBody(args).requestCacheKey(cacheKey).build()

        val production = "https://api-prod.example"
        val test = "http://api-staging.example"
        // isTest picks the staging host; both hosts use the same path.
        val hostUrl = if (isTest) test else production
        val url = "$hostUrl/update/v1"

        request(url, mRequestParams, callback)
    }

    /**
     * 请求网络
     * @param url 请求地址
     * @param params 请求参数
     * @param callback 对应的回调接口，可能在子线程中执行
     */
    fun request(url: String, params: RequestParams, callback: RequestCallback? = null) {
        val requestBuilder = Request.Builder()
        with(requestBuilder) {
            url(url)
        }
        val requestBody: RequestBody? = params.requestBody
        val requestKey: String? = params.cacheKey
        var request: Request? = null
        // Only POST with a body is supported; without a body the method returns and the callback
        // is never called.
        if (requestBody != null) {
            requestBuilder.method("POST", requestBody)
            request = requestBuilder.build()
        }
        if (request == null) {
            return
        }
        try {
            val call = mOkHttpClient.newCall(request)
            // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run
            // off the caller's thread.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback?.onError(e.toString())
                    LogUtils.instance.error(TAG, "request exception $e")
                }

                override fun onResponse(call: Call, response: Response) {
                    // string() reads and closes the body; a null body ends the call with no
                    // callback at all.
                    val res = response.body?.string()
                    if (null != res) {
                        val resData = parseResponse(res)
                        // A reply counts as an error unless it parses, success is true and data is
                        // set; the raw body text is passed to onError.
                        if (resData == null || !resData.success || null == resData.data) {
                            callback?.onError(res)
                        } else {
                            // Replies with an empty list are delivered but not cached, so the next
                            // identical request goes to the network again.
                            if (!resData.data?.list.isNullOrEmpty()) {
                                requestKey?.let {
                                    mCacheConfig?.addCache(
                                        it,
                                        CacheData(
                                            res,
                                            System.currentTimeMillis()
                                        )
                                    )
                                }
                            }
                            // The success callback runs only after the cache write, so a repeat
                            // request made from inside onSuccess can already hit the cache.
                            callback?.onSuccess(resData)
                        }
                    }
                    LogUtils.instance.debug(TAG, "request onResponse $res")
                }

            })
        } catch (e: Exception) {
            // Synchronous failures while creating or enqueuing the call are reported the same way
            // as network errors.
            callback?.onError(e.toString())
        }
    }

    /**
     * update OkHttpClient config
     * @param build OkHttpClient Builder
     */
    fun updateHttpBuilder(build: OkHttpClient.Builder) {
        // The new client replaces the one from init, so the timeouts and the logging interceptor
        // apply only if the given builder carries them.
        mOkHttpClient = build.build()
    }
}
