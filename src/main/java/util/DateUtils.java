/*
 * Turns epoch milliseconds into text in the device's default time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the tracking events.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** Formats the time in the default time zone with the given SimpleDateFormat pattern. */
    public static String formatTime(long timeMillis, String pattern) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe.
        // Locale.US keeps the digits and month names independent of the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }
}
