/*
 * Receives the view clicks that the click dispatcher routes under kind 12.
 */
package dialog;

import android.view.View;

/**
 * Owner of the views whose clicks ViewClickDispatcher kind 12 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class DialogClickHandler {
    public static void onViewClicked(DialogClickHandler dialogClickHandler, View view) {
        // The handler and the view are ignored. Every call ends in IllegalStateException, which
        // reaches whoever dispatched the click.
        throw new IllegalStateException("ViewClickDispatcher kind 12 is not written");
    }
}
