/*
 * Checks once, when the class loads, whether the "COUI" tag is loggable at level 3 (Log.DEBUG) and
 * exposes the answer as DEBUG.
 */
package log.util;

import android.util.Log;

public class CoUiLog {
    private static final String COUI_TAG = "COUI";
    public static final boolean DEBUG;

    static {
        Log.isLoggable(COUI_TAG, 2);
        // Fixed at class load; later changes to the log property are not seen.
        DEBUG = Log.isLoggable(COUI_TAG, 3);
        Log.isLoggable(COUI_TAG, 4);
        Log.isLoggable(COUI_TAG, 5);
        Log.isLoggable(COUI_TAG, 6);
        Log.isLoggable(COUI_TAG, 7);
    }
}
