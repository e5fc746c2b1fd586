/*
 * One method that receives the throwable a failing source reports.
 */
package com.oplus.nearx.cloudconfig.observable

/** Told of a failure instead of a value. */
interface OnErrorSubscriber {
    fun onError(throwable: Throwable)
}
