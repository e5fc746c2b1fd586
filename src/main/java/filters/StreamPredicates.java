/*
 * Holds the predicate that removes null entries from earphone-state streams; every non-null entry
 * is kept.
 */
package filters;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stream filters of the earphone state updates.
 */
public final class StreamPredicates {
    /** Drops null key-function entries before EarphoneStateUpdater maps them (guess: callers show no other rule). */
    public static final Predicate<Object> keyFunctionFilter = Objects::nonNull;

    private StreamPredicates() {
    }
}
