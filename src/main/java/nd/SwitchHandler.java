/*
 * A plain holder of one public, mutable switch view reference.
 */
package nd;

import android.widget.CompoundButton;

/**
 * Holds a switch view whose state indicator.b kind 3 puts back after a change did not succeed.
 * No caller in the tree creates it.
 */
public final class SwitchHandler {
    public CompoundButton mSwitchView;
}
