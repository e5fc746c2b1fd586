/*
 * Mirrors a reported on/off state onto a checkable view held from construction.
 */
package control;

import android.widget.Checkable;

/**
 * Keeps a switch in step with the state the earphones report: a state update sets its check.
 */
public class SwitchStateController {
    public final Checkable switchView;

    public SwitchStateController(Checkable switchView) {
        this.switchView = switchView;
    }

    /** Sets the switch to the reported state. */
    public static void updateState(SwitchStateController controller, boolean checked) {
        // A null controller or a null view throws NullPointerException. The call only sets the
        // checked state, whatever the current one is.
        controller.switchView.setChecked(checked);
    }
}
