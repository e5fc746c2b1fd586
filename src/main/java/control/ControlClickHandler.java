/*
 * Receives the view clicks that the click dispatcher routes under kind 8.
 */
package control;

import android.view.View;

/**
 * Owner of the views whose clicks ViewClickDispatcher kind 8 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class ControlClickHandler {
    public static void onViewClicked(ControlClickHandler controlClickHandler, View view) {
        // The handler and the view are ignored. Every call ends in IllegalStateException, which
        // reaches whoever dispatched the click.
        throw new IllegalStateException("ViewClickDispatcher kind 8 is not written");
    }
}
