/*
 * Writes info-level platform log lines.
 */
package logging;

import android.util.Log;

/**
 * Log lines of the Bluetooth connection layer; an address is logged with its middle masked.
 */
public final class BtLogger {
    private BtLogger() {
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWithAddress(String tag, String message, String address) {
        // An address of 12 or more characters keeps its first and last three, so
        // "AA:BB:CC:DD:EE:FF" logs as "AA:**:**:**:**:FF"; null or shorter ones are logged as
        // given.
        String masked = address == null || address.length() < 12 ? address : address.substring(0, 3) + "**:**:**:**" + address.substring(address.length() - 3);
        Log.i(tag, message + ", addr: " + masked);
    }
}
