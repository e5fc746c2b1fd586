/*
 * Sends one tracking upload over OkHttp and turns the result into a TrackResponse. sendRequest
 * builds the URL, copies headers into a per-instance Request.Builder, chooses POST or GET, and
 * runs the call synchronously. The call uses one OkHttpClient that the companion builds once and
 * shares with every instance. Any exception while sending becomes a 400 response instead of
 * propagating.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.httpdns.webkit.extension.api.HttpDnsNearX
import com.heytap.taphttp.env.SnakeHost
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.CloudCtrlUpdateInterceptor
import com.oplus.nearx.track.internal.upload.net.OkHttpDns
import com.oplus.nearx.track.internal.upload.net.SSLHelper
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpClientNetworkControl(
    timestamp: Long,
    trackRequest: TrackRequest
) : BaseNetworkControl(timestamp, trackRequest) {

    /**
     * There is one builder per instance, and addHeader appends rather than replaces, so each later
     * sendRequest on the same object adds the headers again.
     */
    private val requestBuilder: Request.Builder = Request.Builder()

    override fun sendRequest(): TrackResponse {
        return try {
            val requestUrl = buildUrl()
            logger.d("RequestNet_OKHttp", "requestUrl=[$requestUrl]")
            addHeader()
            // The method check is an exact, case-sensitive match, so "post" falls through to GET.
            val request = if (trackRequest.requestMethod == "POST") {
                requestBuilder.url(requestUrl).apply {
                    // without a body the builder keeps its default method
                    trackRequest.body?.let { post(it.toRequestBody()) }
                }.build()
            } else {
                requestBuilder.url(requestUrl).get().build()
            }
            val response = okhttpClient.newCall(request).execute()
            val body = response.body?.bytes()
            val contentLength = response.body?.contentLength()
            // A header with several values is joined into one string, so values a and b become "a,
            // b". Names that have no values are dropped.
            val headers = response.headers.toMultimap()
                .filter { !it.value.isNullOrEmpty() }
                .map { it.key to it.value.joinToString() }
                .toMap().toMutableMap()
            val httpResponse = TrackResponse(
                response.code, response.message, headers,
                body ?: byteArrayOf(), contentLength ?: 0L, trackRequest.configs
            )
            httpResponse
        } catch (e: Exception) {
            logger.e("OkHttpClientNetwork", "Request error $e, url = ${trackRequest.url}")
            // Failures never reach the caller. The exception message becomes the status message,
            // with code 400 and an empty body.
            TrackResponse(400, e.message ?: "", mutableMapOf(), byteArrayOf(), 0L, trackRequest.configs)
        }
    }

    override fun addHeader() {
        trackRequest.header.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // The sign header is always added, and it is empty when the request has no sign.
        requestBuilder.addHeader("sign", trackRequest.sign ?: "")

    }

    companion object {

        // true when the httpdns library is present at runtime
        private var isSupportOkHttpDns: Boolean = try {
            // Referencing the class forces it to load. If the dependency is missing, a Throwable
            // such as NoClassDefFoundError is thrown and caught below.
            HttpDnsNearX::class.java
            true
        } catch (e: Throwable) {
            false
        }

        // true when the httpdns environment implementation is present at runtime
        private var isHttpDnsEnvImpl: Boolean = try {
            SnakeHost.HOST_RLS
            true
        } catch (e: Throwable) {
            false
        }

        /**
         * The client is built once, when the companion is initialized, and every instance shares
         * its connection pool and timeouts.
         */
        private val okhttpClient: OkHttpClient = OkHttpClient.Builder().let { builder ->
            val trustManager = SSLHelper.systemDefaultTrustManager()
            val sslSocketFactory = trustManager?.let {
                val sslSocketFactoryFromTrustManager =
                    SSLHelper.createSslSocketFactory(trustManager, createSSLSessionCache())
                sslSocketFactoryFromTrustManager
            }

            val sslContext = SSLContext.getInstance("TLS")?.apply {
                init(null, null, null)
            }
            // A custom socket factory is set only when a trust manager exists. If the
            // session-cache factory could not be made, the default TLS context's factory is used
            // instead.
            if (trustManager != null) {
                val socketFactory = sslSocketFactory ?: sslContext?.socketFactory
                if (socketFactory != null) {
                    builder.sslSocketFactory(
                        socketFactory,
                        trustManager
                    )
                }
            }
            // The custom resolver is installed only when both httpdns checks passed; otherwise
            // OkHttp uses system DNS.
            if (isSupportOkHttpDns && isHttpDnsEnvImpl) {
                val okHttpDns = OkHttpDns()
                builder.dns(okHttpDns)
            }
            builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
            builder.addInterceptor(CloudCtrlUpdateInterceptor())
            builder.build()
        }

        private fun createSSLSessionCache(): SSLSessionCache? {
            return runCatching {
                // Any failure while creating the cache directory or the cache yields null, and
                // that null is passed on to createSslSocketFactory.
                SSLSessionCache(GlobalConfigHelper.context.getDir("track_sslcache", Context.MODE_PRIVATE))
            }.getOrNull()
        }
    }

}
