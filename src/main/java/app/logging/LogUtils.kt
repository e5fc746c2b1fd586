/*
 * Filters logging by a threshold that uses Android log priority numbers, so each method prints
 * only when logLevel is at or below its own priority. On first access, init reads a system boolean
 * property through reflection into debugEnabled and then calls refreshLogSwitch to derive
 * logLevel. If DeviceSdk.context is non-null, it also registers a LogSwitchObserver, so changes to
 * the log_switch_type setting call refreshLogSwitch again, which recomputes the level from
 * debugEnabled alone.
 */
package app.logging

import android.provider.Settings
import android.util.Log
import com.oplus.mydevices.sdk.DeviceSdk
import java.lang.reflect.Method

object LogUtils {
    @JvmField
    var debugEnabled = false
    @JvmField
    var logLevel = 0

    /** This object, for the callers that reach it as an instance. */
    val instance: LogUtils
        get() = this

    fun debug(tag: String?, msg: String) {
        // Debug is priority 3, so this prints only at level 2; at the default level 4 it is
        // dropped.
        if (logLevel <= 3) {
            Log.d("MyDevices.SDK." + tag, "(" + java.lang.Thread.currentThread().name + ")" + msg)
        }
    }

    fun error(tag: String, msg: String) {
        if (logLevel <= 6) {
            Log.e("MyDevices.SDK." + tag, "(" + java.lang.Thread.currentThread().name + ")" + msg)
        }
    }

    fun errorWithThrowable(tag: String?, msg: String?, err: Throwable?) {
        // Unlike the other methods, this one adds no thread name, and it appends the throwable's
        // message only when the throwable is an Exception.
        if (logLevel <= 6) {
            Log.e(
                "MyDevices.SDK." + tag,
                "${msg}, ${if (err is Exception) err.message else ""}"
            )
        }
    }

    fun errorW(tag: String?, msg: String?, err: Throwable?) = errorWithThrowable(tag, msg, err)

    fun info(tag: String?, msg: String) {
        if (logLevel <= 4) {
            Log.i("MyDevices.SDK." + tag, "(" + Thread.currentThread().name + ")" + msg)
        }
    }

    // Uses Android log priorities: 2 logs everything, 4 logs info and above.
    fun refreshLogSwitch() {
        Log.w("LogUtils", "oppoRefreshLogSwitch sDebug : $debugEnabled")
        // For example, when debugEnabled is false the level is 4, so info, warn and error print
        // and debug is dropped.
        if (debugEnabled) {
            logLevel = 2
        } else {
            logLevel = 4
        }
    }

    fun warn(tag: String?, msg: String) {
        if (logLevel <= 5) {
            Log.w("MyDevices.SDK." + tag, "(" + java.lang.Thread.currentThread().name + ")" + msg)
        }
    }

    init {
        var debug: Boolean = false
        try {
            val method: Method = Class.forName("android.os.SystemProperties").getDeclaredMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
            debug = method.invoke(null, "persist.sys.assert.panic", false) as Boolean
        } catch (e: Exception) {
            Log.e("MyDevices.SDK.", "isAssertPanic(): ", e)
        }

        debugEnabled = debug
        Log.w("LogUtils", "oppoRefreshLogSwitch sDebug : $debugEnabled")

        refreshLogSwitch()
        val context = DeviceSdk.context
        // Without a context no observer is registered, so the level set here does not change on
        // later setting updates.
        if (context != null) {
            LogSwitchObserver(null).apply {
                context.contentResolver.registerContentObserver(
                    Settings.System.getUriFor("log_switch_type"),
                    true,
                    this
                )
            }
        }
    }
}
