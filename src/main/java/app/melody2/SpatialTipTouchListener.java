/*
 * Touch listener with two shared behaviours picked by mode. TIP_CHECK swallows touches on a view
 * until the spatial audio tip flag is stored in preferences. INTERCEPT_GUARD stops the parent from
 * stealing a gesture while it runs and lets touches pass to the view.
 */
package app.melody2;

import android.view.MotionEvent;
import android.view.View;

import app.utils.AppContext;
import app.utils.PreferencesUtils;

public final class SpatialTipTouchListener implements View.OnTouchListener {
    public static final SpatialTipTouchListener INTERCEPT_GUARD;
    public static final SpatialTipTouchListener TIP_CHECK;
    public final int mode;

    static {
        // Mode 0 is the tip check and mode 1 the intercept guard; any mode other than 0 behaves as
        // the guard.
        TIP_CHECK = new SpatialTipTouchListener(0);
        INTERCEPT_GUARD = new SpatialTipTouchListener(1);
    }

    public SpatialTipTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.mode) {
            case 0:
                // Consume touches until the spatial audio tip has been shown
                return !PreferencesUtils.getPreferences(AppContext.context).getBoolean("spatial_audio_tip_showed", false);
            default:
                // Keep the parent from intercepting the gesture until the finger is lifted
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Action 1 is MotionEvent.ACTION_UP, so only lifting the finger hands interception
                // back to the parent.
                if (1 == event.getActionMasked()) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event for the view's own handling.
                return false;
        }
    }
}
