/*
 * Uploads balance data: sendRequest compresses the content, AES-encrypts it with the app key
 * through createSecretStatBody, then builds query params with generateParams and an HMAC-SHA1
 * signature with createSignature before handing the request to NetworkManager. Encryption must run
 * first, because its iv goes into the params and those params are in turn part of the signed
 * string.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.getHmacSHA1
import com.oplus.nearx.track.internal.ext.md5
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

internal class BalanceUploadRequest constructor(appId: Long) : BaseUploadRequest(appId) {

    override fun generateParams(appId: Long, iv: String): Map<String, String> {
        val secureRandom = SecureRandom()
        val nonceByte = ByteArray(20)
        secureRandom.nextBytes(nonceByte)
        // nextInt(10000) gives 0..9999, so the nonce lies in 1000..10999; for example, a draw of
        // 42 becomes 1042.
        val nonce = secureRandom.nextInt(10000) + 1000

        val nonceStr = nonce.toString()
        // Whole seconds since the epoch, truncated; for example, 12345678 ms gives "12345".
        val currentTimestamp = (System.currentTimeMillis() / 1000).toString()
        val originPairs =
            appId.toString() + nonceStr + currentTimestamp + "BALANCE_SECRET_PLACEHOLDER"
        // This md5 of appId, nonce, timestamp and a fixed string travels as the "sign" query
        // param, separate from the HMAC value that createSignature builds.
        val sign = originPairs.md5()

        val newParams = hashMapOf(
            "brand" to PhoneMsgUtil.uploadBrandLabel,
            "nonce" to nonceStr,
            "timestamp" to currentTimestamp,
            "sign" to sign,
            "sdk_version" to 30424.toString(),
            "module_id" to appId.toString()
        )
        // An empty iv means encryption returned nothing, so the iv pair is left out of both the
        // params and the signed string.
        if (iv.isNotEmpty()) {
            newParams["iv"] = iv
        }
        return newParams
    }

    override fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val urlParamStr = getUrlParamStr(paramMap)
        // The signed bytes are the sorted param string, including the md5 "sign" and any iv,
        // followed by the encrypted body; a null body signs the params alone.
        val bytes = byteMerger(urlParamStr.toByteArray(), bs ?: byteArrayOf())
        val result: String? = bytes!!.getHmacSHA1(appSecret)
        return result
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        val contentBytes = content.compress()

        val (body, iv) = createSecretStatBody(contentBytes, this.appKey)

        val newParams = generateParams(appId, iv)
        logger.d("TrackBalance", "BalanceUploadRequest sendRequest appId[$appId] newParams=[$newParams]")
        val url = "$uploadHost/v3/balance/$appId"
        val builder = TrackRequest.Builder()
            .addHeader("Content-Encoding", "gzip")
            .addHeader("Content-Type", "text/json; charset=UTF-8")
            .addParams(newParams)
            .body(body)
            .sign(createSignature(newParams, body, appSecret) ?: "")
            .setTimeOut()

        return NetworkManager
            .buildUploadNetwork(appId, builder.build(url))
            .sendRequest()

    }
}
