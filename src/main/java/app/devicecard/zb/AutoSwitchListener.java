/*
 * Watches shared-preference changes for keys that carry the auto-switch prefix and takes the
 * device address from the rest of the key. It reads the current setting for that address and
 * queues an AutoSwitchTask on the IO executor to write it to the device record. No device lookup
 * runs inside the preference callback itself.
 */
package app.devicecard.zb;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.executor.ThreadPools;
import app.utils2.BleSupportChecker;

public final class AutoSwitchListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final AutoSwitchListener instance = new AutoSwitchListener();

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // A null or empty key has no address in it, so nothing is scheduled.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // key is "auto_switch_link" followed by the device address
        if (str.startsWith("auto_switch_link") && str.length() > 16) {
            // The prefix is 16 characters long, so substring(16) keeps only the address part; e.g.
            // "auto_switch_link" + "AA:BB:CC:DD:EE:FF" gives "AA:BB:CC:DD:EE:FF". The length check
            // above means at least one character is left.
            String substring = str.substring(16);
            if (TextUtils.isEmpty(substring)) {
                return;
            }
            boolean autoSwitch = BleSupportChecker.isDorveLinEnabled(substring);
            int cpuCount = ThreadPools.cpuCount;
            // The (String, boolean) constructor selects mode 0, so this task updates the stored
            // device record rather than sending a bundle.
            ThreadPools.IoExecutorHolder.executor.execute(new AutoSwitchTask(substring, autoSwitch));
        }
    }
}
