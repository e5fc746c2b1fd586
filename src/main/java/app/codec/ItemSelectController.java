/*
 * Tracks the selected row in one mutable field. The static methods take the controller explicitly,
 * and since they change view state they belong on the main thread.
 */
package app.codec;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Keeps one row of a list selected: a click selects the clicked row and clears the one before,
 * an event clears the selection.
 */
public class ItemSelectController {
    public View selectedView;

    public static void handleClick(ItemSelectController controller, View view) {
        // Clicking the row that is already selected skips the clear, so that row stays selected.
        if (controller.selectedView != null && controller.selectedView != view) {
            controller.selectedView.setSelected(false);
        }
        view.setSelected(true);
        controller.selectedView = view;
    }

    public static void onEvent(ItemSelectController controller) {
        if (controller.selectedView != null) {
            controller.selectedView.setSelected(false);
            controller.selectedView = null;
        }
    }

    public static void forwardChange(Function1 callback, Object value) {
        // Passes the value straight to the callback and drops whatever it returns.
        callback.invoke(value);
    }
}
