/*
 * Exposes a static handler for a switch row's change that takes the row item, the button and its
 * new checked state. Every call throws IllegalStateException without reading any argument.
 */
package toggle;

import android.widget.CompoundButton;

/**
 * A switch row whose changes velrivio.CheckedChangeListener hands on (its default mode).
 * Nothing in the tree creates one or shows what a change does, so a change throws, as the
 * dispatchers' unknown kinds do.
 */
public class SwitchChangeHandler {

    public static void onSwitchChanged(SwitchChangeHandler item, CompoundButton button, boolean checked) {
        throw new IllegalStateException("SwitchChangeHandler: no known action for a switch change");
    }
}
