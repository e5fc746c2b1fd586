/*
 * Asks the head-scale behavior to recompute its scale on every scroll change of the view it is
 * attached to. The scroll offsets passed in are not used.
 */
package app.widget;

import android.view.View;

import com.oplus.melody.ui.widget.MelodyHeadScaleBehavior;

public class HeadScaleScrollListener implements View.OnScrollChangeListener {
    public final MelodyHeadScaleBehavior behavior;

    public HeadScaleScrollListener(MelodyHeadScaleBehavior behavior) {
        this.behavior = behavior;
    }

    @Override // android.view.View.OnScrollChangeListener
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.behavior.updateScale();
    }
}
