/*
 * Chooses how one upload request is sent. Each call wraps the timestamp and request in a new
 * IUploadNetwork, which is OkHttp-based or HttpsURLConnection-based depending on one shared flag.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.control.HttpsURLConnectionNetworkControl
import com.oplus.nearx.track.internal.upload.net.control.IUploadNetwork
import com.oplus.nearx.track.internal.upload.net.control.OkHttpClientNetworkControl
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest

internal object NetworkManager {
    private var isSupportOkhttp = true

    fun buildUploadNetwork(timestamp: Long, trackRequest: TrackRequest): IUploadNetwork {
        // A fresh control object is built on every call, and none is cached.
        return if (isSupportOkhttp) {
            OkHttpClientNetworkControl(timestamp, trackRequest)
        } else {
            HttpsURLConnectionNetworkControl(timestamp, trackRequest)
        }
    }

}
