/*
 * Wraps android.util.Log: each level runs its text through format and writes it at that level,
 * with the throwable attached when given. logCore prefixes its tag with "Track." and always writes
 * at info.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Log

/** The track SDK's logger. */
val logger: Logger = Logger()

/**
 * The track SDK's log: each level goes to android's log under the caller's tag; args, when given,
 * fill the format. logCore writes the records of the SDK's core decisions.
 */
class Logger {

    // throwable comes before the varargs, so a caller with format args but no throwable passes
    // null first or names the args.
    fun v(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?) {
        Log.v(tag, format(format, args), throwable)
    }

    fun d(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?) {
        Log.d(tag, format(format, args), throwable)
    }

    fun i(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?) {
        Log.i(tag, format(format, args), throwable)
    }

    fun w(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?) {
        Log.w(tag, format(format, args), throwable)
    }

    fun e(tag: String, format: String, throwable: Throwable? = null, vararg args: Any?) {
        Log.e(tag, format(format, args), throwable)
    }

    fun logCore(tag: String, message: String) {
        Log.i("Track.$tag", message)
    }

    // With no args the text is used as it stands, so a lone % is never parsed; a format that does
    // not fit its args, as "%d" with "x", falls back to the raw text.
    private fun format(format: String, args: Array<out Any?>): String =
        if (args.isEmpty()) format else try {
            String.format(format, *args)
        } catch (e: java.util.IllegalFormatException) {
            format
        }

    /** Takes the log of another library at each level; true means the message was handled. */
    interface LogHook {
        fun v(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
        fun d(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
        fun w(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
        fun e(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
        fun i(tag: String, format: String, throwable: Throwable?, vararg args: Any?): Boolean
    }
}
