/*
 * Each entry carries an explicit code, BIZ 1 and TECH 2, so stored values do not depend on the
 * order of declaration.
 */
package com.oplus.nearx.track.internal.common

/**
 * Kind of a tracked event: business data or technical data; each has its own upload host and
 * flush messages. value() is what the event tables and provider calls store.
 */
enum class DataType(private val value: Int) {
    BIZ(1),
    TECH(2);

    fun value(): Int = value
}
