/*
 * Fluent holder for what OkHttpFinal.request needs: a JSON request body, a cache key and a header
 * map. Each setter stores its value and returns the same instance, and build simply returns it.
 * requestBody(args) is the exception: it returns a new instance that carries only the body.
 */
package com.oplus.mydevices.sdk.devResource.core

import com.google.gson.Gson
import com.oplus.mydevices.sdk.devResource.bean.request.OafAgs
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.LinkedHashMap

/**
 * Desc 请求参数，用来描述网络访问所需的请求行、头、正文等信息，
 */
class RequestParams {
    private var mRequestBody: RequestBody? = null
    private var mHeaders: LinkedHashMap<String, String> = LinkedHashMap()
    private var mKey: String? = null

    companion object {
        private const val TAG = "RequestParams"
        //请求的类型 为json
        private const val MEDIA_TYPE = "application/json; charset=utf-8"
        private const val MODEL = "model"
        private const val OPERATOR = "operator"
        private const val OTA_VERSION = "otaVersion"
        private const val OS_VERSION = "osVersion"
        private const val ANDROID_VERSION = "androidVersion"
    }

    fun requestBody(body: RequestBody): RequestParams {
        this.mRequestBody = body
        return this
    }

    val requestBody: RequestBody?
        get() = mRequestBody

    fun requestCacheKey(key: String): RequestParams {
        this.mKey = key
        return this
    }

    val cacheKey: String?
        get() = mKey

    /**
     * 设置请求头
     * @param head 头
     */
    fun requestHead(head: LinkedHashMap<String, String>): RequestParams {
        // Stores the caller's map itself rather than a copy, so later changes to that map show
        // through requestHead.
        this.mHeaders = head
        return this
    }

    val requestHead: LinkedHashMap<String, String>
        get() = mHeaders

    fun requestBody(args: OafAgs): RequestParams {
        // Serializes all of args with a default Gson and labels the body as UTF-8 JSON.
        val body: RequestBody =
            Gson().toJson(args).toRequestBody(MEDIA_TYPE.toMediaTypeOrNull())
        // Anything set on this instance before is dropped, so call this first and chain the other
        // setters on the result.
        return RequestParams().requestBody(body)
    }

    fun build(): RequestParams {
        return this
    }
}
