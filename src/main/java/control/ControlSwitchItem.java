/*
 * Receives the checked-change events that the change listener routes in its mode 1.
 */
package control;

import android.widget.CompoundButton;

/**
 * A switch row whose changes velrivio.CheckedChangeListener hands on (its mode 1). Nothing in the
 * tree creates one or shows what a change does, so a change throws, as the dispatchers' unknown
 * kinds do.
 */
public class ControlSwitchItem {

    public static void onSwitchChanged(ControlSwitchItem item, CompoundButton button, boolean checked) {
        // The item, button and new state are ignored. Every change throws IllegalStateException
        // back to the listener.
        throw new IllegalStateException("ControlSwitchItem: no known action for a switch change");
    }
}
