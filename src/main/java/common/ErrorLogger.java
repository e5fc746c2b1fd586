/*
 * Writes the message and the throwable's stack trace to the Android log at error level under the
 * caller's tag.
 */
package common;

import android.util.Log;

/** Logs a failure with its stack trace at error level. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
