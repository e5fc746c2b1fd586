/*
 * Wraps one switch view behind static helpers: updateEarphoneInfo enables it only for a non-null,
 * connected info, and handleClick toggles it only while enabled.
 */
package app.melody2;

import android.view.View;
import android.widget.CompoundButton;

import earphone.ota.OtaEarphoneInfo;

/**
 * Keeps the spatial audio switch row in step with the earphone: it can be used only while the
 * earphone is connected, and a click flips it.
 */
public class ZendeDexSwitchController {
    public CompoundButton switchView;

    public ZendeDexSwitchController(CompoundButton switchView) {
        this.switchView = switchView;
    }

    /**
     * The clicked view is not used; only the switch's enabled flag decides, so a click on a
     * disabled row does nothing.
     */
    public static void handleClick(ZendeDexSwitchController controller, View view) {
        if (controller.switchView.isEnabled()) {
            controller.switchView.toggle();
        }
    }

    public static void updateEarphoneInfo(ZendeDexSwitchController controller, OtaEarphoneInfo info) {
        controller.switchView.setEnabled(info != null && info.isConnected());
    }
}
