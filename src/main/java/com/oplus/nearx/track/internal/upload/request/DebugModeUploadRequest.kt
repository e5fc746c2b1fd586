/*
 * Sends content in debug mode without encryption: a local helper gzip-compresses the content, the
 * params carry only the app key and timestamp, and a SHA-256 signature covers the sorted params,
 * the body and the app secret. sendRequest calls generateParams, then createSignature, and only
 * afterwards adds the result as the "sign" param, so that param never enters the signed string.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.sha256
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.logger
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.zip.GZIPOutputStream

class DebugModeUploadRequest constructor(
    appId: Long
) : BaseUploadRequest(appId) {

    companion object {
        const val TAG = "DebugModeUploadRequest"
    }

    override fun generateParams(appId: Long, iv: String): Map<String, String> {
        val secureRandom = SecureRandom()
        val nonceByte = ByteArray(20)
        secureRandom.nextBytes(nonceByte)

        val appKey = this.appKey
        val currentTimestamp = (System.currentTimeMillis() / 1000).toString()

        val params = HashMap<String, String>()
        // An empty app key is left out, so its pair is also absent from the signed string.
        if (appKey.isNotEmpty()) {
            params["app_key"] = appKey
        }
        params["timestamp"] = "$currentTimestamp"
        return params
    }

    override fun createSignature(
        paramMap: Map<String, String>,
        bs: ByteArray?,
        appSecret: String
    ): String? {
        val urlParamStr = getUrlParamStr(paramMap)
        val reqBytes = byteMerger(urlParamStr.toByteArray(), bs ?: byteArrayOf());
        // Appending the secret makes the hashed bytes the params string, then the body, then the
        // secret, in that order.
        val bytes = reqBytes?.let { byteMerger(it, appSecret.toByteArray()) };

        val result: String? = bytes!!.sha256()
        return result
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        val appId = this.appId
        // The iv is empty because this request does not encrypt its body.
        val newParams = generateParams(appId, "")
        // The signature is taken over the gzip-compressed content, the same bytes sent as the body.
        val body = gzip(content.toByteArray())
        val sign = createSignature(newParams, body, this.appSecret) ?: ""
        // newParams is a read-only Map, so a copy is made to add "sign" without changing what was
        // signed.
        val reqParams = HashMap<String, String>()
        reqParams.putAll(newParams)
        reqParams["sign"] = sign
        logger.d(TAG, "sendRequest appId[$appId] sign[$sign] newParams=[$reqParams]")

        // Unlike the other requests, the URL has no versioned path segment, only the host and
        // appId.
        val url = "$uploadHost/$appId"
        val builder = TrackRequest.Builder()
            .addHeader("Content-Encoding", "gzip")
            .addHeader("Content-Type", "text/json; charset=UTF-8")
            .addParams(reqParams)
            .body(body)
            .sign(sign)
            .setTimeOut()
        return NetworkManager.buildUploadNetwork(appId, builder.build(url)).sendRequest()
    }

    private fun gzip(bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the GZIP stream, which writes the gzip trailer; reading out before the close
        // would return an incomplete stream.
        GZIPOutputStream(out).use { it.write(bytes) }
        return out.toByteArray()
    }
}
