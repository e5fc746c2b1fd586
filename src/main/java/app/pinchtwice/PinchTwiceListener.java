/*
 * The private constructor leaves INSTANCE as the only listener, and with no fields one object can
 * serve every preference it is set on.
 */
package app.pinchtwice;

import androidx.preference.Preference;

/**
 * Click listener of the "pinch twice" row of the control screen (ControlBaseFragment
 * pinchTwicePreference, set by MelodyObserverRouter kind 11). The row's function is fixed and the
 * tree shows nothing a click does, so the click is left unhandled (the row has no intent or
 * fragment: nothing happens).
 */
public final class PinchTwiceListener implements Preference.OnPreferenceClickListener {

    /** The one instance; it holds no state. */
    public static final PinchTwiceListener INSTANCE = new PinchTwiceListener();

    private PinchTwiceListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false reports the click as unhandled, so Preference goes on to its own click
        // handling, which here does nothing.
        return false;
    }
}
