package com.oplus.nearx.cloudconfig.api

/**
 * Observability callback
 */
interface Callback<Out> {

    /**
     * Notifies the user of the result.
     *
     * @param response The incoming data
     */
    fun onResult(response: Out)

    /**
     * Notifies the user of a failure to create the Out.
     *
     * @param throwable The throwable from the Out call.
     */
    fun onFailure(throwable: Throwable)
}
