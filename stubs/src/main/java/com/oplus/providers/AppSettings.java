package com.oplus.providers;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the vendor ROM's settings provider (com.oplus.providers.AppSettings). Its global
 * table is the system's {@link Settings.Global} table here.
 */
public final class AppSettings {
    private AppSettings() {
    }

    /** The system-wide settings. */
    public static final class Global {
        private Global() {
        }

        public static int getInt(ContentResolver resolver, String name, int def) {
            return Settings.Global.getInt(resolver, name, def);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.Global.putInt(resolver, name, value);
        }
    }
}
