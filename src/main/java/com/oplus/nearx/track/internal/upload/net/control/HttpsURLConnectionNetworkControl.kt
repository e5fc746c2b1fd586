/*
 * sendRequest opens the connection, stores it so addHeader can reach it, writes a POST body if
 * there is one, reads the status, body and headers into a TrackResponse, and disconnects in every
 * case.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.logger
import java.net.HttpURLConnection
import java.net.URL

/**
 * Transport over the platform's HttpURLConnection, used when OkHttp is not supported. Like the
 * OkHttp transport it never throws: an error becomes a 400 response with the message.
 */
class HttpsURLConnectionNetworkControl(
    timestamp: Long,
    trackRequest: TrackRequest
) : BaseNetworkControl(timestamp, trackRequest) {

    /**
     * Set only inside sendRequest; addHeader reads it and does nothing while it is null.
     */
    private var connection: HttpURLConnection? = null

    override fun sendRequest(): TrackResponse {
        return try {
            val conn = URL(buildUrl()).openConnection() as HttpURLConnection
            connection = conn
            conn.connectTimeout = trackRequest.connectTimeout.toInt()
            conn.readTimeout = trackRequest.readTimeout.toInt()
            // Headers go on after the connection exists and before the body is written or the code
            // is read, since request properties cannot be changed once the connection is made.
            addHeader()
            val body = trackRequest.body
            // Any other method, and a POST with no body, is sent as GET.
            if (trackRequest.requestMethod == "POST" && body != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.outputStream.use { it.write(body) }
            } else {
                conn.requestMethod = "GET"
            }
            val code = conn.responseCode
            // From 400 up the body is in errorStream, which can be null; the body is then empty.
            val stream = if (code >= 400) conn.errorStream else conn.inputStream
            val bytes = stream?.use { it.readBytes() } ?: byteArrayOf()
            // The status line comes under a null key and is dropped; repeated header values are
            // joined with ", ".
            val headers = conn.headerFields
                .filter { it.key != null && !it.value.isNullOrEmpty() }
                .map { it.key to it.value.joinToString() }
                .toMap().toMutableMap()
            // contentLength is the number of bytes read, not the Content-Length header.
            TrackResponse(code, conn.responseMessage ?: "", headers, bytes, bytes.size.toLong(), trackRequest.configs)
        } catch (e: Exception) {
            logger.e("HttpsURLConnectionNetwork", "Request error $e, url = ${trackRequest.url}")
            // A timeout, malformed url or read error all land here, with the exception message as
            // the response message.
            TrackResponse(400, e.message ?: "", mutableMapOf(), byteArrayOf(), 0L, trackRequest.configs)
        } finally {
            connection?.disconnect()
        }
    }

    override fun addHeader() {
        val conn = connection ?: return
        trackRequest.header.forEach { conn.setRequestProperty(it.key, it.value) }
        // As in the OkHttp transport, the sign header is always sent.
        conn.setRequestProperty("sign", trackRequest.sign ?: "")
    }
}
