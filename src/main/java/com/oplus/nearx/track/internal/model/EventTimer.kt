/*
 * Holds an event's start time, fixed at creation, and a settable end time.
 */
package com.oplus.nearx.track.internal.model

internal data class EventTimer(val startTime: Long, var endTime: Long)
