/*
 * The codes REALTIME 0, TIMING 1 and HASH 2 are explicit, so reordering the entries would not
 * change stored values.
 */
package com.oplus.nearx.track.internal.common

/**
 * How an event is uploaded: at once, on the timer, or on the hashed timer. value() is what the
 * event tables and provider calls store.
 */
enum class UploadType(private val value: Int) {
    REALTIME(0),
    TIMING(1),
    HASH(2);

    fun value(): Int = value
}
