/*
 * The class holds no state, and onViewClicked ignores both of its arguments. Whatever view or
 * owner is passed, the call ends the same way.
 */
package app.earphone;

import android.view.View;

/**
 * Owner of the views whose clicks ViewClickDispatcher kind 6 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class DetailLifecycleListener {
    public static void onViewClicked(DetailLifecycleListener detailLifecycleListener, View view) {
        throw new IllegalStateException("ViewClickDispatcher kind 6 is not written");
    }
}
