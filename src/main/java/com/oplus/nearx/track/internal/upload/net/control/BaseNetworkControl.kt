/*
 * Subclasses implement sendRequest, open the address that buildUrl gives and put headers on it
 * through their own addHeader.
 */
package com.oplus.nearx.track.internal.upload.net.control

import android.net.Uri
import com.oplus.nearx.track.internal.upload.net.model.TrackRequest

/**
 * What every transport shares: the request, the number NetworkManager's callers pass with it (they
 * pass the app id) and the url with the request's params appended.
 */
abstract class BaseNetworkControl(
    protected val timestamp: Long,
    protected val trackRequest: TrackRequest
) : IUploadNetwork {

    /** Puts the request's headers on the outgoing call. */
    abstract fun addHeader()

    /**
     * The request url with each param appended as an encoded query parameter.
     */
    protected fun buildUrl(): String {
        // An existing query in the url is kept and each param is added after it, encoded, in the
        // map's order; for example a url ending in ?a=1 with param b = "x y" gives ?a=1&b=x%20y.
        val builder = Uri.parse(trackRequest.url).buildUpon()
        trackRequest.params.forEach { builder.appendQueryParameter(it.key, it.value) }
        return builder.build().toString()
    }
}
