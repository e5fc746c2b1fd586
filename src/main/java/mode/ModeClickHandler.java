/*
 * Every call to onViewClicked throws IllegalStateException, whatever handler or view is passed in.
 */
package mode;

import android.view.View;

/**
 * Owner of the views whose clicks ViewClickDispatcher kind 9 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class ModeClickHandler {
    public static void onViewClicked(ModeClickHandler modeClickHandler, View view) {
        throw new IllegalStateException("ViewClickDispatcher kind 9 is not written");
    }
}
