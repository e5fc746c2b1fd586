/*
 * Static helpers for editing the preference tree of a settings screen.
 */
package settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

/** Changes to the rows of a settings page. */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    /** Takes the row out of the group that holds it; a row in no group is left as it is. */
    public static void removePreference(Preference preference) {
        // A null row is treated like a row in no group, so the call does nothing.
        PreferenceGroup parent = preference == null ? null : preference.getParent();
        if (parent != null) {
            parent.removePreference(preference);
        }
    }
}
