/*
 * Routes each log level to the attached logger; the elvis falls back to android.util.Log when no
 * logger is attached.
 */
package com.oplus.nearx.cloudconfig.util

import android.util.Log
import j6.Logger

/**
 * The cloud config's log: through the logger that the controller attaches, else android.util.Log.
 */
object LogUtils {

    private var logger: Logger? = null

    fun attach(logger: Logger) {
        // The latest attach wins, and any earlier logger is replaced.
        this.logger = logger
    }

    fun d(tag: String, msg: String) {
        logger?.d(tag, msg) ?: Log.d(tag, msg)
    }

    fun w(tag: String, msg: String) {
        logger?.w(tag, msg) ?: Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        logger?.e(tag, msg) ?: Log.e(tag, msg)
    }
}
