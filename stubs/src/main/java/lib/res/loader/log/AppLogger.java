package lib.res.loader.log;

import android.util.Log;

/**
 * Stand-in for the logger of the online resource loader SDK: writes to the log.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
