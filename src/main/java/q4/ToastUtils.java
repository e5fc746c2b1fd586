/*
 * Holds a null-tolerant comparison for sorting values that may be absent.
 */
package q4;

/**
 * Helpers of the code in this package's importers: comparisons.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** Compares two values with null first, as Kotlin's compareValues does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable a, Comparable b) {
        // The same reference, both null included, counts as equal without calling compareTo.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
