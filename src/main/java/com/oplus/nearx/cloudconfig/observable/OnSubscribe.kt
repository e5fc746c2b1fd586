/*
 * Declared as a fun interface, so a lambda can be passed wherever one is expected.
 */
package com.oplus.nearx.cloudconfig.observable

/** Runs when a subscriber subscribes; it may hand that subscriber a first value at once. */
fun interface OnSubscribe<T> {
    fun call(subscriber: (T) -> Unit)
}
