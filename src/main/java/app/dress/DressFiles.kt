/*
 * A single mutable logger slot exposed to Java as a static field through @JvmField. It starts
 * null, so every use must go through a null check.
 */
package app.dress

/**
 * Holds the cloud config copy's shared [logger] (retry, area host, data source and init task log
 * through it); nothing in the tree sets one, so those lines are dropped.
 */
object DressFiles {

    @JvmField
    var logger: Logger? = null

    /** The cloud config copy's logger, at the levels its callers use. */
    interface Logger {

        /**
         * debug and error take optional format args that default to an empty array, while warn and
         * logError take none.
         */
        fun debug(tag: String, msg: String, throwable: Throwable?, args: Array<out Any?> = emptyArray())

        fun warn(tag: String, msg: String, throwable: Throwable?)

        fun error(tag: String, msg: String, throwable: Throwable?, args: Array<out Any?> = emptyArray())

        fun logError(tag: String, msg: String, throwable: Throwable?)
    }
}
