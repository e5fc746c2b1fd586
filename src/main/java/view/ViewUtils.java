/*
 * Visibility toggles for preference rows that ignore null, so callers can pass the result of
 * findPreference straight in, even when it found no row.
 */
package view;

import androidx.preference.Preference;

/** Showing and hiding rows of a settings page. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(Preference preference) {
        if (preference != null) {
            preference.setVisible(true);
        }
    }

    public static void hide(Preference preference) {
        if (preference != null) {
            preference.setVisible(false);
        }
    }
}
