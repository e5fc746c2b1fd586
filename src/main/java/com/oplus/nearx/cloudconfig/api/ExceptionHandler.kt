package com.oplus.nearx.cloudconfig.api

/**
 * An exception handler.
 */
interface ExceptionHandler {

    /**
     * Report an exception that is not expected.
     *
     * @param msg the message of exception.
     * @param t the throwable.
     */
    fun onUnexpectedException(msg: String, t: Throwable)
}
