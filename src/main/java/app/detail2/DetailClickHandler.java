/*
 * Target of one click route: a static method that takes the handler and the clicked view and uses
 * neither; every call ends in an IllegalStateException.
 */
package app.detail2;

import android.view.View;

/**
 * Owner of the views whose clicks ViewClickDispatcher kind 13 hands over. Nothing in the tree creates that
 * kind or shows what the click does, so the click is not written: it throws.
 */
public class DetailClickHandler {
    public static void onViewClicked(DetailClickHandler detailClickHandler, View view) {
        throw new IllegalStateException("ViewClickDispatcher kind 13 is not written");
    }
}
