/*
 * Readers such as AppConfig2 and AudioFocusHelper see null until the field is assigned; getContext
 * returns the same field.
 */
package app.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no other way to reach it.
 * BaseApplication sets {@link #context} in attachBaseContext, before anything else runs.
 */
public final class AppContext {
    public static Context context;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }
}
