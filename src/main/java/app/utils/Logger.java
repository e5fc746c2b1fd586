/*
 * Logger2 under another name, adding an address-masking alias and a null-to-empty text helper.
 */
package app.utils;

/**
 * The app's logger, {@link Logger2}, under the name that some callers use, with two helpers of
 * theirs.
 */
public final class Logger extends Logger2 {

    private Logger() {
    }

    public static String mac(String address) {
        return maskAddress(address);
    }

    /** Text for a log line: never null. */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
