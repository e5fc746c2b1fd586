/*
 * Wraps a caller's list in a read-only view through a static helper, and the class itself cannot
 * be instantiated.
 */
package misc;

import java.util.Collections;
import java.util.List;

/**
 * Helpers of the code in this package's importers: small values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static <T> List<T> toReadOnlyList(List<T> list) {
        return Collections.unmodifiableList(list);
    }
}
