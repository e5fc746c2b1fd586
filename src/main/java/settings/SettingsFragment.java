/*
 * A fragment holding one switch row, with a static failure handler that puts the row back and logs
 * the error under the class tag.
 */
package settings;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;

import app.utils.Logger2;

/**
 * A settings page with one switch whose value is written to the earphone; a failed write sets
 * the switch back.
 */
public class SettingsFragment extends Fragment {
    private static final String TAG = "SettingsFragment";

    public TwoStatePreference switchPreference;

    /** Sets the switch back to the value before the failed write of {@code checked}. */
    public static Object handleSetFailure(SettingsFragment fragment, boolean checked, Throwable throwable) {
        // The earlier value is always the opposite of the requested one; e.g. a failed write of
        // true sets false.
        fragment.switchPreference.setChecked(!checked);
        Logger2.error(TAG, "set switch failed", throwable);
        return null;
    }
}
