/*
 * Gives the click one static entry that takes the holder, the intent and the clicked view as
 * arguments instead of instance state.
 */
package itemholder;

import android.content.Intent;
import android.view.View;

/**
 * Owner of the views whose clicks the discovery ClickListener's last kind hands over with an intent.
 * Nothing in the tree creates that kind or shows what the click does, so the click is not written:
 * it throws.
 */
public class CheckableItemHolder {
    public static void handleClick(CheckableItemHolder holder, Intent intent, View view) {
        throw new IllegalStateException("ClickListener's item holder kind is not written");
    }
}
