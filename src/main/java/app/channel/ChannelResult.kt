/*
 * Marker results for a channel operation: a shared Failed instance, and ClosedResult, which
 * compares and hashes by its cause, a null cause hashing to 0.
 */
package app.channel

import app.common2.StringUtils

class ChannelResult<out T> {
    companion object {
        val failed = Failed()
    }

    open class Failed {
        override fun toString(): String = "Failed"
    }

    class ClosedResult(@JvmField val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is ClosedResult && cause == other.cause
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = StringUtils.newBuilder("Closed(").append(cause).append(')').toString()
    }
}
