package app.pinchtwice;

import androidx.preference.Preference;

/**
 * Click listener of the "pinch twice" row of the control screen (ControlBaseFragment
 * pinchTwicePreference, set by MelodyObserverRouter kind 11). What a click does is not shown in
 * the tree.
 */
public final class PinchTwiceListener implements Preference.OnPreferenceClickListener {

    /** The one instance; it holds no state. */
    public static final PinchTwiceListener INSTANCE = new PinchTwiceListener();

    private PinchTwiceListener() {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        throw new IllegalStateException("PinchTwiceListener.onPreferenceClick is not written");
    }
}
