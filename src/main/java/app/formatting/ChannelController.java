/*
 * A click on a row reaches handleClick, which ignores the clicked view and passes the controller
 * to onEvent, which toggles that controller's switch. forwardChange passes one value to a Kotlin
 * one-argument callback and drops what it returns.
 */
package app.formatting;

import android.view.View;
import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

/**
 * Keeps a channel switch in step with its row: a click on the row flips it. The forwarder hands
 * an observed value to a Kotlin callback.
 */
public class ChannelController {
    public CompoundButton switchView;

    public ChannelController(CompoundButton switchView) {
        this.switchView = switchView;
    }

    public static void handleClick(ChannelController controller, View view) {
        onEvent(controller);
    }

    public static void onEvent(ChannelController controller) {
        controller.switchView.toggle();
    }

    public static void forwardChange(Function1 callback, Object value) {
        callback.invoke(value);
    }
}
