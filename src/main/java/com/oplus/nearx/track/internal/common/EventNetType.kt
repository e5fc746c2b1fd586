/*
 * The codes are fixed, ALL_NET 0 and WIFI 1, and independent of ordinal, so stored rows keep their
 * meaning.
 */
package com.oplus.nearx.track.internal.common

/**
 * Network an event may be uploaded on: any network, or Wi-Fi only. value() is what the event
 * tables and provider calls store.
 */
enum class EventNetType(private val value: Int) {
    NET_TYPE_ALL_NET(0),
    NET_TYPE_WIFI(1);

    fun value(): Int = value
}
