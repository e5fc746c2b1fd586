package app.utils;

import android.content.Context;

/**
 * Log helpers of the app: levels through {@link Logger2}, the tag format, and the masks and
 * quotes that keep device data readable but private in the log.
 */
public final class LogUtils {

    private static final String TAG_PREFIX = "Melody.";

    private LogUtils() {
    }

    /** The log tag of a component. */
    public static String tag(String name) {
        return TAG_PREFIX + name;
    }

    public static void verbose(String tag, String msg) {
        Logger2.verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void debugLog(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void infoValue(String tag, String prefix, Object value) {
        Logger2.info(tag, prefix + value);
    }

    public static void w(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    /** A warning under the tag of the context's package. */
    public static void logWarn(Context context, String msg) {
        Logger2.logWarning(context, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable th) {
        Logger2.error(tag, msg, th);
    }

    public static void error(String tag, String msg, Throwable th) {
        Logger2.error(tag, msg, th);
    }

    /** Logs a message and a value; the tag comes last. */
    public static void logString(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    /** Logs the builder's text with the address masked at its end. */
    public static void logWithAddress(String address, StringBuilder builder, String tag) {
        Logger2.debug(tag, builder.append(Logger2.maskAddress(address)).toString());
    }

    public static String maskAddress(String address) {
        return Logger2.maskAddress(address);
    }

    public static String maskName(String name) {
        return Logger2.maskName(name);
    }

    /** A device name for the log: masked, in quotes. */
    public static String quote(String name) {
        return "\"" + Logger2.maskName(name) + "\"";
    }

    /** A stable digest of the text, so that it can be told apart in the log without being shown. */
    public static String hash(String text) {
        return FileUtils.hash(text);
    }
}
