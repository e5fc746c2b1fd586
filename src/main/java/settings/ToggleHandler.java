/*
 * Static entry points that listeners call with the handler they belong to; each one acts on the
 * single TwoStatePreference the handler wraps.
 */
package settings;

import android.view.View;
import android.widget.CompoundButton;

import androidx.preference.TwoStatePreference;

import kotlin.jvm.functions.Function1;

/**
 * Keeps a switch preference in step with its toggle: a click flips it, a state update or a
 * changed button sets it. The forwarder hands an observed value to a Kotlin callback.
 */
public class ToggleHandler {
    public TwoStatePreference mPrefView;

    public ToggleHandler(TwoStatePreference prefView) {
        this.mPrefView = prefView;
    }

    public static void onViewClicked(ToggleHandler handler, View view) {
        // A view click goes through onEvent, so a click and that event both flip the switch.
        onEvent(handler);
    }

    /** Flips the switch. */
    public static void onEvent(ToggleHandler handler) {
        // Reads the current state each time, so repeated calls alternate the value.
        handler.mPrefView.setChecked(!handler.mPrefView.isChecked());
    }

    public static void updateState(ToggleHandler handler, boolean checked) {
        handler.mPrefView.setChecked(checked);
    }

    public static void onToggleChanged(ToggleHandler handler, CompoundButton button, boolean checked) {
        handler.mPrefView.setChecked(checked);
    }

    /**
     * Function1 is raw, so value reaches the callback unchecked, whatever type the callback
     * expects.
     */
    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
