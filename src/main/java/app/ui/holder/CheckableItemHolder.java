/*
 * Gives DispatchingClickListener kind 11 a static click entry point that takes the holder first.
 * Every call throws IllegalStateException, and the view is never read.
 */
package app.ui.holder;

import android.view.View;

/**
 * Owner of the views whose clicks DispatchingClickListener kind 11 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class CheckableItemHolder {
    public static void handleClick(CheckableItemHolder checkableItemHolder, View view) {
        throw new IllegalStateException("DispatchingClickListener kind 11 is not written");
    }
}
