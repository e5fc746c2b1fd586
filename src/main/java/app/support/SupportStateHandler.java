/*
 * A static setter stores the reported state, null included, in a public field; the last call wins.
 */
package app.support;

/**
 * Keeps the latest support state of a function (as the earphones report it) for the screen that
 * shows the function.
 */
public class SupportStateHandler {
    public Integer supportState;

    public static void onSupportStateChanged(SupportStateHandler handler, Integer state) {
        handler.supportState = state;
    }
}
