/*
 * Holds two shared function constants: an identity mapper for list items and a failure handler
 * that logs the throwable it is given.
 */
package model.earphone;

import app.utils.Logger2;

import java.util.function.Function;

/**
 * Functions that the hearing screens hand to list streams and futures.
 */
public final class ListItemMapper {
    /** Maps each item of a list; no caller shows a conversion, so items pass unchanged. */
    public static final Function<Object, Object> MAPPER = item -> item;

    /** Logs a failed start of a detection node; the future then completes with null. */
    public static final Function<Throwable, Void> logStartDetectingError = throwable -> {
        // The tag and message are fixed, so every failure routed here logs the same way, whatever
        // its source.
        Logger2.error("HearingEnhancementDetectingFragment", "startDetecting exception", throwable);
        return null;
    };

    private ListItemMapper() {
    }
}
