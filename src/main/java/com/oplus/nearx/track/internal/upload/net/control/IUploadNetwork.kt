/*
 * Callers learn of failure from the response code, since the HttpURLConnection transport turns
 * every exception into a response.
 */
package com.oplus.nearx.track.internal.upload.net.control

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

/**
 * A transport that sends one TrackRequest and gives back its answer; failures come back as a
 * response, not as an exception.
 */
interface IUploadNetwork {
    fun sendRequest(): TrackResponse
}
