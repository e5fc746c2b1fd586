/*
 * Formats a date or time with a caller-given pattern in the default locale.
 */
package datetime;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

/** Formatting of dates and times for the records that the screens show. */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /** The time in the given pattern, such as "yyyy/MM/dd HH:mm". */
    public static String format(TemporalAccessor time, String pattern) {
        // A bad pattern throws IllegalArgumentException. A time that lacks a field the pattern
        // needs, such as a LocalDate formatted with HH, throws when it is formatted.
        return DateTimeFormatter.ofPattern(pattern, Locale.getDefault()).format(time);
    }
}
