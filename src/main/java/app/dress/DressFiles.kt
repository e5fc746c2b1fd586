package app.dress

import android.util.Log

/**
 * Holds the cloud config copy's shared [logger] (retry, area host, data source and init task log
 * through it); while none is set those lines are dropped.
 */
object DressFiles {

    @JvmField
    var logger: Logger? = null

    /**
     * The cloud config copy's logger: writes to android.util.Log; [args], when given, fill the
     * message's format specifiers.
     */
    class Logger {

        fun debug(tag: String, msg: String, throwable: Throwable?, args: Array<out Any?> = emptyArray()) {
            Log.d(tag, format(msg, args), throwable)
        }

        fun warn(tag: String, msg: String, throwable: Throwable?) {
            Log.w(tag, msg, throwable)
        }

        fun error(tag: String, msg: String, throwable: Throwable?, args: Array<out Any?> = emptyArray()) {
            Log.e(tag, format(msg, args), throwable)
        }

        fun logError(tag: String, msg: String, throwable: Throwable?) {
            Log.e(tag, msg, throwable)
        }

        private fun format(msg: String, args: Array<out Any?>): String = if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: java.util.IllegalFormatException) {
            msg
        }
    }
}
