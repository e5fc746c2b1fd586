package com.oplus.nearx.track.internal.upload.net.model

/**
 * The answer to one upload request: HTTP code and message, the headers (repeated values joined),
 * the body and its length, and the configs of the request that was sent.
 */
class TrackResponse(
    val code: Int,
    val message: String,
    val header: MutableMap<String, String>,
    val body: ByteArray,
    val contentLength: Long,
    val configs: Map<String, String>
)
