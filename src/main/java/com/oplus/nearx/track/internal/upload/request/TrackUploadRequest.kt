/*
 * Sends regular tracking uploads: the content is compressed and AES-encrypted with the app secret
 * as key, and the resulting iv joins the nonce, timestamp, brand, app key and sdk version in the
 * query params. The SHA-256 signature covers the sorted params, the encrypted body and the secret.
 * It is computed before "sign" is added to the params, and the same value goes both into the
 * params and to the builder's sign. The URL path carries the sdk logo from GlobalConfigHelper and
 * the appId.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.ext.byteMerger
import com.oplus.nearx.track.internal.ext.compress
import com.oplus.nearx.track.internal.ext.sha256
import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.logger
import java.security.SecureRandom

class TrackUploadRequest constructor(appId: Long) : BaseUploadRequest(appId) {

    override fun generateParams(appId: Long, iv: String): Map<String, String> {
        val secureRandom = SecureRandom()
        val nonceByte = ByteArray(20)
        secureRandom.nextBytes(nonceByte)

        val appKey = this.appKey
        // Yields a nonce in 1000..10999.
        val nonce = secureRandom.nextInt(10000) + 1000
        val nonceStr = nonce.toString()
        val currentTimestamp = (System.currentTimeMillis() / 1000).toString()
        val sdkVerStr = 30424.toString()
        val params = HashMap<String, String>()
        // The optional params (app key, brand, iv) are added only when non-empty, so an empty
        // value drops its whole pair from the signed string.
        if (appKey.isNotEmpty()) {
            params["app_key"] = appKey
        }

        val brand = PhoneMsgUtil.uploadBrandLabel
        if (brand.isNotEmpty()) {
            params["brand"] = brand
        }
        if (iv.isNotEmpty()) {
            params["iv"] = iv
        }
        if (nonceStr.isNotEmpty()) {
            params["nonce"] = nonceStr
        }
        params["timestamp"] = "$currentTimestamp"
        params["sdk_version"] = sdkVerStr
        return params
    }

    override fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String? {
        val urlParamStr = getUrlParamStr(paramMap)
        val reqBytes = byteMerger(urlParamStr.toByteArray(), bs ?: byteArrayOf())
        // The hashed bytes are the params string, then the encrypted body, then the secret, in
        // that order.
        val bytes = reqBytes?.let { byteMerger(it, appSecret.toByteArray()) }

        val result: String? = bytes!!.sha256()
        return result
    }

    override fun sendRequest(uploadHost: String, content: String): TrackResponse {
        val contentBytes = content.compress()
        // Here the app secret, not the app key as in the balance upload, serves as the AES key.
        val (body, iv) = createSecretStatBody(contentBytes, this.appSecret)

        val newParams = generateParams(appId, iv)
        val sign = createSignature(newParams, body, this.appSecret) ?: ""
        // The signed map stays unchanged; "sign" goes only into this copy.
        val reqParams = HashMap<String, String>()
        reqParams.putAll(newParams)
        reqParams["sign"] = sign
        logger.d("TrackUpload", "TrackUploadRequest sendRequest appId[$appId] sign[$sign] newParams=[$reqParams]")
        val url = "$uploadHost/v3_1/${GlobalConfigHelper.sdkLogo}/$appId"
        val builder = TrackRequest.Builder()
            .addHeader("Content-Encoding", "gzip")
            .addHeader("Content-Type", "text/json; charset=UTF-8")
            .addParams(reqParams)
            .body(body)
            .sign(sign)
            .setTimeOut()

        return NetworkManager.buildUploadNetwork(appId, builder.build(url)).sendRequest()
    }
}
