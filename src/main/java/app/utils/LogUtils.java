/*
 * Logger2 with the helper names some callers use. Every call ends in Logger2's level methods, so
 * debug-level helpers here write nothing unless debug logging is on.
 */
package app.utils;

import android.content.Context;

/**
 * The app's logger, {@link Logger2}, under the name that some callers use, with their helpers:
 * the tag format, and the quotes and digests that keep device data readable but private in the log.
 */
public final class LogUtils extends Logger2 {

    private static final String TAG_PREFIX = "Melody.";

    private LogUtils() {
    }

    /** The log tag of a component. */
    public static String tag(String name) {
        // tag("Zen") gives "Melody.Zen".
        return TAG_PREFIX + name;
    }

    public static void debugLog(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void infoValue(String tag, String prefix, Object value) {
        Logger2.info(tag, prefix + value);
    }

    /** A warning under the tag of the context's package. */
    public static void logWarn(Context context, String msg) {
        Logger2.logWarning(context, msg);
    }

    /** Logs a message and a value; the tag comes last. */
    public static void logString(String prefix, Object value, String tag) {
        // Argument order differs from Logger2.debug: the tag comes last here.
        Logger2.debug(tag, prefix + value);
    }

    /** Logs the builder's text with the address masked at its end. */
    public static void logWithAddress(String address, StringBuilder builder, String tag) {
        // Appends to the caller's builder, so the builder keeps the masked address afterwards.
        Logger2.debug(tag, builder.append(Logger2.maskAddress(address)).toString());
    }

    /** A device name for the log: masked, in quotes. */
    public static String quote(String name) {
        // Masking keeps a quarter of each end, so "Earbuds" (7 chars, 1 kept) gives "\"E***s\"".
        return "\"" + Logger2.maskName(name) + "\"";
    }

    /** A stable digest of the text, so that it can be told apart in the log without being shown. */
    public static String hash(String text) {
        return FileUtils.hash(text);
    }
}
