/*
 * Holds a process-wide start-up flag. It is volatile, so a value set on one thread is seen by
 * readers on any other, and init is setEnabled with true.
 */
package setup;

import android.content.Context;

/**
 * The start-up state of the main process: enabled by the Application's onCreate and switched off
 * once Bluetooth permission is granted and the Bluetooth managers take over.
 */
public final class AppInitializer {
    public static volatile boolean enabled;

    private AppInitializer() {
    }

    public static void init(Context context) {
        setEnabled(context, true);
    }

    public static void setEnabled(Context context, boolean value) {
        enabled = value;
    }
}
