/*
 * Supplies a TrackResponse's content length through a no-argument function.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

class DnsResponseLengthProvider(private val response: TrackResponse) : (() -> Long) {


    override fun invoke(): Long = response.contentLength
}
