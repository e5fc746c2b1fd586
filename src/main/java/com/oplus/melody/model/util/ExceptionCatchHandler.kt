/*
 * Puts itself in front of whatever default handler was set before it. It logs the crash first, and
 * the earlier handler still decides what the crash does.
 */
package com.oplus.melody.model.util

import app.utils.Logger2

/**
 * The main process's handler for uncaught exceptions: it logs the crash and hands it on to the
 * handler that was installed before it. Made once, on first use of [instance].
 */
class ExceptionCatchHandler private constructor() : Thread.UncaughtExceptionHandler {
    /**
     * Property initializers and init blocks run in written order, so the old handler is read here
     * before init replaces it. In the other order, previous would point to this handler and call
     * itself.
     */
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger2.error("ExceptionCatchHandler", "uncaughtException in " + thread.name, throwable)
        // With no earlier handler, the crash ends here after it is logged.
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        @JvmField
        val instanceLazy: Lazy<ExceptionCatchHandler> = lazy { ExceptionCatchHandler() }

        val instance: ExceptionCatchHandler
            get() = instanceLazy.value
    }
}
