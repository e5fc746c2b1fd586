package theme;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the vendor UI library's dark mode helper (used by the tool tip copy in
 * ui/tooltip): reads the night mode from the context's configuration.
 */
public final class DarkModeUtil {
    private DarkModeUtil() {
    }

    /** Whether the context's configuration is in night mode. */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
