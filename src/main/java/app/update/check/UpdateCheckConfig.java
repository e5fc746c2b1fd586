/*
 * Holds update-check timing constants and decides whether a recorded check still counts as recent,
 * using the version code and timestamp stored in shared preferences.
 */
package app.update.check;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import app.utils.AppConfig2;
import app.utils2.BleSupportChecker;

public final class UpdateCheckConfig {
    public static final int INITIAL_VERSION = 0;
    public static final long MINUTE_IN_NANOS = TimeUnit.MINUTES.toNanos(1L);
    public static final long DAY_IN_MILLIS = TimeUnit.HOURS.toMillis(24L);
    public static final long MONTH_IN_MILLIS = TimeUnit.DAYS.toMillis(30L);

    public long lastCheckTime;

    public static class Holder {
        public static final UpdateCheckConfig INSTANCE = new UpdateCheckConfig();
    }

    private UpdateCheckConfig() {
    }

    /**
     * True only when the stored version equals the current version code and the last check was
     * under 30 days ago. With nothing stored, the timestamp defaults to 0, so the elapsed time is
     * far beyond the window.
     */
    public boolean isRecentlyChecked() {
        SharedPreferences prefs = BleSupportChecker.getPreferences();
        if (AppConfig2.getVersionCode() != prefs.getInt("sau_version", 0)) {
            return false;
        }
        return System.currentTimeMillis() - prefs.getLong("sau_last_check", 0L) < MONTH_IN_MILLIS;
    }

}
