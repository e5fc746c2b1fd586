/*
 * Built only through Builder, which collects the parts in LinkedHashMaps and copies them into the
 * request at build, so a built request keeps insertion order and does not change when the builder
 * is used again.
 */
package com.oplus.nearx.track.internal.upload.net.model

/**
 * One request of the track SDK to its upload or config server: method (POST unless set), url,
 * headers, query params, body, sign header value, timeouts and free-form configs echoed back in
 * the TrackResponse.
 */
class TrackRequest private constructor(
    val url: String,
    val requestMethod: String,
    val header: Map<String, String>,
    val params: Map<String, String>,
    val body: ByteArray?,
    val sign: String?,
    val configs: Map<String, String>,
    val connectTimeout: Long,
    val readTimeout: Long
) {

    class Builder {
        private var requestMethod = "POST"
        private val header = LinkedHashMap<String, String>()
        private val params = LinkedHashMap<String, String>()
        private val configs = LinkedHashMap<String, String>()
        private var body: ByteArray? = null
        private var sign: String? = null
        /**
         * Without setTimeOut both stay 0; setTimeOut() with no arguments sets 15000 ms for each.
         */
        private var connectTimeout = 0L
        private var readTimeout = 0L

        fun setRequestMethod(method: String): Builder = apply { requestMethod = method }

        /**
         * A repeated key replaces the earlier value, here as in addParams and addConfig.
         */
        fun addHeader(key: String, value: String): Builder = apply { header[key] = value }

        fun addParams(values: Map<String, String>): Builder = apply { params.putAll(values) }

        fun addConfig(key: String, value: String): Builder = apply { configs[key] = value }

        /**
         * The array is kept by reference, so changing it after build also changes the request's
         * body.
         */
        fun body(content: ByteArray?): Builder = apply { body = content }

        fun sign(value: String?): Builder = apply { sign = value }

        /**
         * Upload timeouts: 0 leaves the transport's own default in place.
         */
        fun setTimeOut(connectMillis: Long = DEFAULT_TIMEOUT, readMillis: Long = DEFAULT_TIMEOUT): Builder = apply {
            connectTimeout = connectMillis
            readTimeout = readMillis
        }

        /**
         * The url is given only here, so one builder can make requests for several urls.
         */
        fun build(url: String): TrackRequest = TrackRequest(
            url, requestMethod, header.toMap(), params.toMap(), body, sign, configs.toMap(),
            connectTimeout, readTimeout
        )
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 15_000L
    }
}
