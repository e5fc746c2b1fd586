/*
 * Static helpers that each take the controller and act only on its one CompoundButton, which holds
 * all the state. Clicks pass through onEvent and toggle the switch. Dialog buttons dismiss, and a
 * decline also toggles back. Earphone updates set enabled and checked from the connection info.
 */
package app.autoswitch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import earphone.ota.OtaEarphoneInfo;

/**
 * Keeps the auto-switch card's switch in step with the earphone: enabled while it is connected,
 * checked while its switch status is open. A click flips it; a declined dialog puts it back.
 */
public class ExpandableCardController {
    /** The connection state that counts as connected. */
    private static final int STATE_CONNECTED = 2;

    public CompoundButton switchView;

    public ExpandableCardController(CompoundButton switchView) {
        this.switchView = switchView;
    }

    /**
     * The clicked view is not read; any click becomes a plain toggle.
     */
    public static void handleClick(ExpandableCardController controller, View view) {
        onEvent(controller);
    }

    public static void onEvent(ExpandableCardController controller) {
        controller.switchView.toggle();
    }

    public static void updateState(ExpandableCardController controller, boolean checked) {
        controller.switchView.setChecked(checked);
    }

    /**
     * Copies the given value onto the controller's switch, so the button argument only names where
     * the event came from.
     */
    public static void onSwitchChanged(ExpandableCardController controller, CompoundButton button, boolean checked) {
        controller.switchView.setChecked(checked);
    }

    public static void handlePositiveClick(ExpandableCardController controller, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** Declining sets the switch back. */
    public static void handleNegativeClick(ExpandableCardController controller, DialogInterface dialog, int which) {
        dialog.dismiss();
        // This is a toggle, not a set, so it reverses whatever state the earlier click left.
        controller.switchView.toggle();
    }

    public static void updateConnectionInfo(ExpandableCardController controller, EarphoneConnectionInfo info) {
        // A null info is dropped and leaves the switch as it was.
        if (info != null) {
            applyConnectionInfo(controller, info);
        }
    }

    public static void applyConnectionInfo(ExpandableCardController controller, EarphoneConnectionInfo info) {
        // Only connection state 2 enables the switch; states such as 0 or 1 disable it. Checked
        // follows the status flag whatever the connection state.
        controller.switchView.setEnabled(info.getConnectionState() == STATE_CONNECTED);
        controller.switchView.setChecked(info.isObveToSwitchStatusOpened());
    }

    public static void onEarphoneInfoChanged(ExpandableCardController controller, OtaEarphoneInfo info) {
        // Only enabled changes here; checked keeps its value.
        if (info != null) {
            controller.switchView.setEnabled(info.isConnected());
        }
    }
}
