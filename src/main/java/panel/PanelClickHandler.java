/*
 * Offers a static entry point that receives the owner and the clicked view.
 */
package panel;

import android.view.View;

/**
 * Owner of the views whose clicks ViewClickDispatcher kind 10 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class PanelClickHandler {
    public static void onViewClicked(PanelClickHandler panelClickHandler, View view) {
        throw new IllegalStateException("ViewClickDispatcher kind 10 is not written");
    }
}
