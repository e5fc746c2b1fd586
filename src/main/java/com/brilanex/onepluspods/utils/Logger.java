/*
 * A subclass with a private constructor, so it is used only through static methods: its own
 * secure() and those inherited from Logger2.
 */
package com.brilanex.onepluspods.utils;

import app.utils.Logger2;

/**
 * The logger of this app: {@link Logger2} under this app's name for it, with its secure lines.
 */
public final class Logger extends Logger2 {

    private Logger() {
    }

    /** Lines with private data: written only while debug logging is on. */
    public static void secure(String tag, String msg) {
        if (Logger2.DEBUG) {
            Logger2.debug(tag, msg);
        }
    }
}
