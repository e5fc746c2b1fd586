/*
 * Gives DispatchingClickListener kind 8 a static click entry point that takes the holder first.
 * Every call throws IllegalStateException, and the view is never read.
 */
package app.ui.holder;

import android.view.View;

/**
 * Owner of the views whose clicks DispatchingClickListener kind 8 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class OutlineItemHolder {
    public static void handleClick(OutlineItemHolder outlineItemHolder, View view) {
        throw new IllegalStateException("DispatchingClickListener kind 8 is not written");
    }
}
