/*
 * Each getter wraps one Intent call and, on a RuntimeException, logs a warning with the extra's
 * name and returns the fallback.
 */
package com.oplus.statistics.util;

import android.content.Intent;
import android.util.Log;

/**
 * Reads intent extras from other processes safely: an extra that cannot be unparcelled gives the
 * default instead of an exception.
 */
public final class IntentExtrasUtil {

    private IntentExtrasUtil() {
    }

    public static String getStringExtra(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            Log.w("OplusTrack-IntentExtrasUtil", "getStringExtra " + name + ": " + e);
            // Null here is the same answer as a missing extra.
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            Log.w("OplusTrack-IntentExtrasUtil", "getIntExtra " + name + ": " + e);
            // The caller cannot tell a missing or unreadable extra from one that holds the
            // default.
            return defaultValue;
        }
    }
}
