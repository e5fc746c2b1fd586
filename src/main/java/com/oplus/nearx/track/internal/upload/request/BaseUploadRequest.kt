/*
 * Shared base for the upload requests: subclasses supply the params, signature and sending, while
 * this class provides AES body encryption and the sorted param string that every signature scheme
 * hashes. The app key and secret are looked up from TrackApi by appId on each read.
 */
package com.oplus.nearx.track.internal.upload.request

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.ext.getAESWithCBCPKCS5Padding
import com.oplus.nearx.track.internal.ext.makeSecretKey
import com.oplus.nearx.track.internal.upload.net.model.TrackResponse
import java.util.Collections

abstract class BaseUploadRequest constructor(val appId: Long) {

    /**
     *  create aes body
     */
    fun createSecretStatBody(body: ByteArray, aesKey: String): Pair<ByteArray, String> {
        // Returns the encrypted bytes paired with the iv string; if encryption returns null, both
        // come back empty, so callers send an empty body and omit the iv param.
        return getAESWithCBCPKCS5Padding(body, makeSecretKey(aesKey)) ?: Pair(byteArrayOf(), "")
    }

    /**
     * generate request params
     */
    abstract fun generateParams(appId: Long, iv: String): Map<String, String>

    /**
     * create sign
     */
    abstract fun createSignature(paramMap: Map<String, String>, bs: ByteArray?, appSecret: String): String?

    /**
     * send request
     */
    abstract fun sendRequest(uploadHost: String, content: String): TrackResponse

    // get appkey
    val appKey: String
        get() = TrackApi.getInstance(appId).appKey

    // get appSecret
    val appSecret: String
        get() = TrackApi.getInstance(appId).appSecret

    // get sorted params string
    fun getUrlParamStr(paramMap: Map<String, String>): String {
        val sb = StringBuilder()
        val names = ArrayList<String>(paramMap.keys)
        // Sorting the keys makes the string independent of map order; for example, {timestamp=9,
        // app_key=k} gives "app_key=k&timestamp=9".
        Collections.sort(names)
        for (name in names) {
            sb.append(name)
                .append("=")
                .append(paramMap[name])
                .append("&")
        }
        // Drops the trailing "&"; the map must be non-empty, since an empty builder gives an end
        // index of -1 and substring throws.
        return sb.toString().substring(0, sb.length - 1)
    }

    companion object {
        private const val TAG = "BaseNetwork"
    }
}
