/*
 * Forwards every verbose, debug, warning, error and info message that arrives through the
 * Logger.LogHook contract to the track library's logger from getLogger(), passing on the tag,
 * format, throwable and arguments.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.Logger

internal class CloudConfigLogHook : Logger.LogHook {
    override fun v(
        tag: String,
        format: String,
        throwable: Throwable?,
        vararg args: Any?
    ): Boolean {
        getLogger().v(tag, format, throwable, args)
        // Each of the five methods returns true once the message has been handed to getLogger().
        // What the hook's caller does with that result is left to Logger.
        return true
    }

    override fun d(
        tag: String,
        format: String,
        throwable: Throwable?,
        vararg args: Any?
    ): Boolean {
        getLogger().d(tag, format, throwable, args)
        return true
    }

    override fun w(
        tag: String,
        format: String,
        throwable: Throwable?,
        vararg args: Any?
    ): Boolean {
        getLogger().w(tag, format, throwable, args)
        return true
    }

    override fun e(
        tag: String,
        format: String,
        throwable: Throwable?,
        vararg args: Any?
    ): Boolean {
        getLogger().e(tag, format, throwable, args)
        return true
    }

    override fun i(
        tag: String,
        format: String,
        throwable: Throwable?,
        vararg args: Any?
    ): Boolean {
        getLogger().i(tag, format, throwable, args)
        return true
    }
}
