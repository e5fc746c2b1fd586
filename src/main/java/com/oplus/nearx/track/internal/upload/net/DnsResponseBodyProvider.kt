/*
 * Exposes a TrackResponse's body bytes as a no-argument function that returns them.
 */
package com.oplus.nearx.track.internal.upload.net

import com.oplus.nearx.track.internal.upload.net.model.TrackResponse

class DnsResponseBodyProvider(private val response: TrackResponse) : (() -> ByteArray) {

    override fun invoke(): ByteArray = response.body
}
