/*
 * Debug logging gated by the persist.sys.assert.panic system property. debug, warn and error drop
 * messages unless the flag is set. The flag is read when the class loads and read again each time
 * an AssertObserver is notified of a change.
 */
package app.debuglog;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppLog {
    /**
     * Read once when the class initialises. It only changes when AssertObserver.onChange runs.
     */
    public static boolean enabled = loadPanicFlag();
    public static AtomicBoolean registered = new AtomicBoolean(false);
    public static volatile AppLog instance = null;

    public static class AssertObserver extends ContentObserver {
        /**
         * Passes a null Handler, so change notifications are not posted to a specific Handler.
         */
        public AssertObserver(AppLog owner) {
            super(null);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            AppLog.enabled = AppLog.loadPanicFlag();
        }
    }

    public static void debug(String tag, String message, Object... args) {
        if (enabled) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    public static void error(String tag, String message, Object... args) {
        if (enabled) {
            Log.e(tag, formatMessage(message, args));
        }
    }

    /**
     * A null message becomes an empty string. Without arguments the message is returned untouched,
     * so a literal '%' in it is never treated as a format specifier.
     */
    public static String formatMessage(String message, Object[] args) {
        if (message == null) {
            return "";
        }
        return args.length > 0 ? String.format(message, args) : message;
    }

    public static boolean loadPanicFlag() {
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }

    public static void warn(String tag, String message, Object... args) {
        if (enabled) {
            Log.w(tag, formatMessage(message, args));
        }
    }
}
