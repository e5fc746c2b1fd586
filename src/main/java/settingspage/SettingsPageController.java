/*
 * Static listener targets for a settings row: a click toggles the wrapped CompoundButton, and both
 * forwarders only invoke the callback with the value they get.
 */
package settingspage;

import android.view.View;
import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/**
 * Keeps a switch row of a settings page in step with its row: a click on the row flips it. The
 * forwarders hand an observed value to a Kotlin callback.
 */
public class SettingsPageController {
    public CompoundButton switchView;

    public SettingsPageController(CompoundButton switchView) {
        this.switchView = switchView;
    }

    public static void handleClick(SettingsPageController controller, View view) {
        // toggle flips the checked state, which notifies the button's checked-change listener if
        // one is set.
        controller.switchView.toggle();
    }

    public static void forwardChange(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
