/*
 * Offers a static entry point that switch listeners call with the row, its button and the new
 * checked state.
 */
package option;

import android.widget.CompoundButton;

/**
 * A switch row whose changes velrivio.CheckedChangeListener hands on (its mode 2). Nothing in the
 * tree creates one or shows what a change does, so a change throws, as the dispatchers' unknown
 * kinds do.
 */
public class OptionSwitchItem {

    public static void onSwitchChanged(OptionSwitchItem item, CompoundButton button, boolean checked) {
        throw new IllegalStateException("OptionSwitchItem: no known action for a switch change");
    }
}
