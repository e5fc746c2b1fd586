package app.utils;

/**
 * A shorter face of {@link Logger2}: the same levels and masks under the names that some callers
 * use.
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Logger2.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void info(String tag, String msg, Throwable th) {
        Logger2.info(tag, msg, th);
    }

    public static void w(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable th) {
        Logger2.error(tag, msg, th);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable th) {
        Logger2.error(tag, msg, th);
    }

    public static String maskAddress(String address) {
        return Logger2.maskAddress(address);
    }

    public static String mac(String address) {
        return Logger2.maskAddress(address);
    }

    public static String maskName(String name) {
        return Logger2.maskName(name);
    }

    public static String maskKey(String key) {
        return Logger2.maskKey(key);
    }

    /** Text for a log line: never null. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
