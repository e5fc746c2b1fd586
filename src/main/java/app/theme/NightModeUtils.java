package app.theme;

import android.content.Context;
import android.content.res.Configuration;

public class NightModeUtils {
    /**
     * This function is used to determine whether the app is in dark mode.
     *
     * @param context Context
     * @return true is dark mode
     */
    public static boolean isNightMode(Context context) {
        // Masks out the night bits of uiMode, so undefined or "no" both count as not night; other
        // uiMode flags are ignored.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
