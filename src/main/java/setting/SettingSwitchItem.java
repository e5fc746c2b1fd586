/*
 * Holds the static target that a switch row's change listener calls with the row, the button and
 * the new checked state.
 */
package setting;

import android.widget.CompoundButton;

/**
 * A switch row whose changes velrivio.CheckedChangeListener hands on (its mode 5). Nothing in the
 * tree creates one or shows what a change does, so a change throws, as the dispatchers' unknown
 * kinds do.
 */
public class SettingSwitchItem {

    public static void onSwitchChanged(SettingSwitchItem item, CompoundButton button, boolean checked) {
        throw new IllegalStateException("SettingSwitchItem: no known action for a switch change");
    }
}
