/*
 * Non-instantiable holder of one static flag, false until code sets it.
 */
package app.helper;

/**
 * Helpers of the code in this package's importers: small values.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static boolean debugLogEnabled;
}
