package j6

import android.util.Log

/**
 * Stand-in for the cloud-config SDK's logging library (its `j6` package), which no registry serves.
 * The cloud-config SDK's logger: writes to android.util.Log at [logLevel] and above, each tag
 * prefixed with this logger's [tag]; a [hooker], when set, may take each message instead.
 */
class Logger(private val logLevel: LogLevel = LogLevel.LEVEL_ERROR, private val tag: String = "") {

    /** Takes a message before the logger writes it; true means the message was handled. */
    interface LogHooker {
        fun log(level: LogLevel, tag: String, msg: String, throwable: Throwable?): Boolean
    }

    var hooker: LogHooker? = null

    var hook: LogHooker?
        get() = hooker
        set(value) { hooker = value }

    fun v(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = write(LogLevel.LEVEL_VERBOSE, tag, msg, throwable, args)

    fun d(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = write(LogLevel.LEVEL_DEBUG, tag, msg, throwable, args)

    fun i(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = write(LogLevel.LEVEL_INFO, tag, msg, throwable, args)

    fun w(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = write(LogLevel.LEVEL_WARNING, tag, msg, throwable, args)

    fun e(tag: String, msg: String, throwable: Throwable? = null, vararg args: Any?) = write(LogLevel.LEVEL_ERROR, tag, msg, throwable, args)

    /** Writes at info level. */
    fun log(tag: String, msg: String) = i(tag, msg)

    /** Writes at error level with the throwable. */
    fun logWithThrowable(tag: String, msg: String, throwable: Throwable?) = e(tag, msg, throwable)

    private fun write(level: LogLevel, tag: String, msg: String, throwable: Throwable?, args: Array<out Any?>) {
        if (level < logLevel) {
            return
        }
        val text = if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: java.util.IllegalFormatException) {
            msg
        }
        val fullTag = if (this.tag.isEmpty()) tag else "${this.tag}.$tag"
        if (hooker?.log(level, fullTag, text, throwable) == true) {
            return
        }
        when (level) {
            LogLevel.LEVEL_VERBOSE -> Log.v(fullTag, text, throwable)
            LogLevel.LEVEL_DEBUG -> Log.d(fullTag, text, throwable)
            LogLevel.LEVEL_INFO -> Log.i(fullTag, text, throwable)
            LogLevel.LEVEL_WARNING -> Log.w(fullTag, text, throwable)
            LogLevel.LEVEL_ERROR -> Log.e(fullTag, text, throwable)
        }
    }
}
