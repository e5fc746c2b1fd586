/*
 * Touch listener that stops the parent from intercepting touches while a gesture on this view
 * runs, then allows interception again on ACTION_UP.
 */
package app.detail3;

import android.view.MotionEvent;
import android.view.View;

public class DisallowInterceptTouchListener implements View.OnTouchListener {
    public DisallowInterceptTouchListener(DetailMainFragment detailMainFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if (1 == motionEvent.getActionMasked()) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false leaves each event to the view's own handling.
        return false;
    }
}
