/*
 * Ties one CompoundButton to the earphone state. Clicks go through handleClick to onEvent, which
 * toggles the switch, and earphone updates decide whether the switch is enabled.
 */
package action;

import android.view.View;
import android.widget.CompoundButton;

import earphone.ota.OtaEarphoneInfo;

/**
 * Keeps a switch row in step with the earphone: a click on the row flips it, and it can be used
 * only while the earphones are connected.
 */
public class ActionController {
    public CompoundButton switchView;

    public ActionController(CompoundButton switchView) {
        this.switchView = switchView;
    }

    /**
     * The clicked view is ignored; the toggle always acts on the stored switch.
     */
    public static void handleClick(ActionController controller, View view) {
        onEvent(controller);
    }

    public static void onEvent(ActionController controller) {
        controller.switchView.toggle();
    }

    public static void updateEarphoneInfo(ActionController controller, OtaEarphoneInfo info) {
        // A null info leaves the enabled state as it was, instead of disabling the switch.
        if (info != null) {
            controller.switchView.setEnabled(info.isConnected());
        }
    }
}
