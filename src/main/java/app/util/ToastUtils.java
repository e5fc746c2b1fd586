package app.util;

import kotlinx.coroutines.internal.Symbol;

/**
 * Helpers of the code in this package's importers: small values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");
}
