package com.brilanex.onepluspods.utils;

import app.utils.Logger2;

/**
 * The logger of this app: android.util.Log through {@link Logger2}, with its address and text
 * masks.
 */
public final class Logger {

    /** Debug logging switch. */
    public static final boolean DEBUG = Logger2.DEBUG;

    private Logger() {
    }

    public static void trace(String tag, String msg) {
        Logger2.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    /** Lines with private data: written only while debug logging is on. */
    public static void secure(String tag, String msg) {
        if (Logger2.DEBUG) {
            Logger2.debug(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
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

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static String mask(String text) {
        return Logger2.mask(text);
    }

    public static String maskAddress(String address) {
        return Logger2.maskAddress(address);
    }
}
