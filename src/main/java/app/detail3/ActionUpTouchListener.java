/*
 * Touch listener that tells the fragment's rename dialog a touch has been released (ACTION_UP) and
 * consumes every touch event it receives.
 */
package app.detail3;

import android.view.MotionEvent;
import android.view.View;

public class ActionUpTouchListener implements View.OnTouchListener {
    public final DetailMainFragment fragment;

    public ActionUpTouchListener(DetailMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == 1) {
            this.fragment.mRenameDialog.setTouchReleased(true);
        }
        // Returning true consumes each event, so the view's own touch handling never runs.
        return true;
    }
}
