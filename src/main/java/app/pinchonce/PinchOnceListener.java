package app.pinchonce;

import androidx.preference.Preference;

/**
 * Click listener of the "pinch once" row of the control screen (ControlBaseFragment
 * pinchOncePreference, set by MelodyObserverRouter kind 11). What a click does is not shown in
 * the tree.
 */
public final class PinchOnceListener implements Preference.OnPreferenceClickListener {

    /** The one instance; it holds no state. */
    public static final PinchOnceListener INSTANCE = new PinchOnceListener();

    private PinchOnceListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        throw new IllegalStateException("PinchOnceListener.onPreferenceClick is not written");
    }
}
