/*
 * Offers one static entry point for OtaEarphoneInfo updates, keyed to an instance; the private
 * constructor keeps any other class from creating one.
 */
package app.earphonestate;

import earphone.ota.OtaEarphoneInfo;

/**
 * Receives the earphone info of an OTA-capable earphone (MelodyObserverRouter kind 24). What it
 * does with it is not shown in the tree; no caller creates this class.
 */
public final class EarphoneStateHandler {

    private EarphoneStateHandler() {
    }

    /** Handles new earphone info for {@code handler}. */
    public static void handleEarphoneInfo(EarphoneStateHandler handler, OtaEarphoneInfo info) {
        throw new IllegalStateException("EarphoneStateHandler.handleEarphoneInfo is not written");
    }
}
