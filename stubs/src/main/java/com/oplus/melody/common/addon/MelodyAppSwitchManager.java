package com.oplus.melody.common.addon;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the vendor OS add-on that reports which app and activity come to the foreground
 * (com.oplus.melody.common.addon.MelodyAppSwitchManager). That system service is not on this
 * host: registration answers false, which tells callers to watch the foreground themselves.
 */
public final class MelodyAppSwitchManager {
    public static final MelodyAppSwitchManager INSTANCE = new MelodyAppSwitchManager();

    private MelodyAppSwitchManager() {
    }

    /** Whether the observer was registered for these activities and packages; always false here. */
    public static boolean registerAppSwitchObserver(Context context, MelodyOnAppSwitchObserver observer,
            List<String> activities, List<String> packages) {
        return false;
    }
}
