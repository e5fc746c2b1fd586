/*
 * Adapts the NetworkClient contract onto the track upload stack. Each HttpRequest is rebuilt as a
 * TrackRequest for the given appId, sent through NetworkManager, and its result is wrapped back
 * into an HttpResponse.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.upload.net.NetworkManager
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest
import com.oplus.nearx.track.internal.utils.getLogger
import network.HttpRequest
import network.HttpResponse
import network.NetworkClient

internal class CloudHttpClient(private val appId: Long) : NetworkClient {
    override fun sendRequest(request: HttpRequest): HttpResponse {
        val response = NetworkManager.buildUploadNetwork(appId, TrackRequest.Builder().apply {
            // The method is always GET, whatever the incoming request carries. Config values are
            // turned into strings with toString().
            setRequestMethod("GET")
            request.configs.forEach { addConfig(it.key, it.value.toString()) }
            request.header.forEach { addHeader(it.key, it.value) }
            addParams(request.params)
        }.build(request.url)
        ).sendRequest()
        getLogger().d("CloudHttpClient", "body=[${response.body}]")
        return HttpResponse(
            response.code,
            response.message,
            response.header,
            { response.body },
            { response.contentLength },
            mutableMapOf()
        )
    }
}
