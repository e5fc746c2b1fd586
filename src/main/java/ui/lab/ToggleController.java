/*
 * Holds a static click entry that receives the controller and the clicked view. Every call throws
 * IllegalStateException and reads neither argument.
 */
package ui.lab;

import android.view.View;

/**
 * Owner of the views whose clicks ClickRouter kind 11 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class ToggleController {
    public static void handleClick(ToggleController toggleController, View view) {
        throw new IllegalStateException("ClickRouter kind 11 is not written");
    }
}
