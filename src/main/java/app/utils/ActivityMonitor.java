/*
 * Namespace holding the Callback marker type; it has no state or instances.
 */
package app.utils;

/**
 * Watches the app's activities for the screens that register with it.
 */
public final class ActivityMonitor {
    private ActivityMonitor() {
    }

    /** A listener of the monitor; the dress page's callbacks implement it (no member is called). */
    public interface Callback {
    }
}
