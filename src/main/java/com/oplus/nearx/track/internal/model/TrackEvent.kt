/*
 * Identifies an event by its group and id strings, with equality and hashing built from both, so
 * equal pairs land on the same key in hash-based collections.
 */
package com.oplus.nearx.track.internal.model

internal data class TrackEvent(val eventGroup: String, val eventId: String) {

    // Only instances of exactly this class compare equal
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackEvent

        if (eventGroup != other.eventGroup) return false
        if (eventId != other.eventId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventGroup.hashCode()
        // Folds the two hashes with multiplier 31; for example, group hash 1 and id hash 2 give 31
        // * 1 + 2 = 33.
        result = 31 * result + eventId.hashCode()
        return result
    }
}
