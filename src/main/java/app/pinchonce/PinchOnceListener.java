/*
 * The private constructor leaves INSTANCE as the only listener, and with no fields one object can
 * serve every preference it is set on.
 */
package app.pinchonce;

import androidx.preference.Preference;

/**
 * Click listener of the "pinch once" row of the control screen (ControlBaseFragment
 * pinchOncePreference, set by MelodyObserverRouter kind 11). The row's function is fixed and the
 * tree shows nothing a click does, so the click is left unhandled (the row has no intent or
 * fragment: nothing happens).
 */
public final class PinchOnceListener implements Preference.OnPreferenceClickListener {

    /** The one instance; it holds no state. */
    public static final PinchOnceListener INSTANCE = new PinchOnceListener();

    private PinchOnceListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false reports the click as unhandled, so Preference goes on to its own click
        // handling, which here does nothing.
        return false;
    }
}
