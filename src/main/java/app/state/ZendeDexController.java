/*
 * Static helpers take the controller first and act on its switch, so they can be passed as method
 * references for click, check-change, dialog and snapshot events. Two more only invoke a Kotlin
 * Function1 with a value.
 */
package app.state;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/**
 * Keeps the high tone quality switch in step with the earphone snapshot: a snapshot sets it, a
 * click flips it, and a declined confirmation dialog puts it back.
 */
public class ZendeDexController {
    public CompoundButton switchView;

    public ZendeDexController(CompoundButton switchView) {
        this.switchView = switchView;
    }

    public static void handleClick(ZendeDexController controller, View view) {
        // toggle flips the current state, which also fires the switch's OnCheckedChangeListener.
        controller.switchView.toggle();
    }

    public static void onSwitchChanged(ZendeDexController controller, CompoundButton button, boolean checked) {
        // Sets the controller's switch, not the button passed in. setChecked notifies listeners
        // only when the value actually changes.
        controller.switchView.setChecked(checked);
    }

    /** A dialog answered other than with its positive button sets the switch back. */
    public static void handleDialogClick(ZendeDexController controller, boolean checked, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE) {
            // Restores the state before the change the dialog asked about; a declined turn-on
            // (checked true) sets the switch back to false.
            controller.switchView.setChecked(!checked);
        }
    }

    public static void updateSnapshot(ZendeDexController controller, EarphoneSnapshot snapshot) {
        // A null snapshot leaves the switch unchanged.
        if (snapshot != null) {
            controller.switchView.setChecked(snapshot.isHighToneQualityOn());
        }
    }

    public static void onUpdate(Function1 callback, Object value) {
        callback.invoke(value);
    }

    public static void invokeCallback(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
