/*
 * Records each update check reported by the SDK in shared preferences, counting the checks made
 * within the 30-day window that UpdateCheckConfig defines.
 */
package app.update.check;

import android.content.SharedPreferences;

import androidx.appcompat.app.UpdateCheckCallback;

import com.oplus.melody.component.sau.SauService;

import app.utils.AppConfig2;
import app.utils2.BleSupportChecker;

public class UpdateCheckRecorder extends UpdateCheckCallback {

    public UpdateCheckRecorder(SauService sauService) {
        super(8);
    }

    /**
     * Only reports marked fromSauSdk are stored. Inside a recent window the timestamp is refreshed
     * and sau_times grows by one, so 2 becomes 3; otherwise the window restarts with the current
     * version and a count of 1.
     */
    @Override
    public void d(final int callStatus, final int updateStatus, final boolean fromSauSdk) {
        if (fromSauSdk) {
            SharedPreferences prefs = BleSupportChecker.getPreferences();
            if (UpdateCheckConfig.Holder.INSTANCE.isRecentlyChecked()) {
                prefs.edit()
                        .putLong("sau_last_check", System.currentTimeMillis())
                        .putInt("sau_times", prefs.getInt("sau_times", 0) + 1)
                        .apply();
            } else {
                prefs.edit()
                        .putLong("sau_last_check", System.currentTimeMillis())
                        .putInt("sau_version", AppConfig2.getVersionCode())
                        .putInt("sau_times", 1)
                        .apply();
            }
        }
    }
}
