/*
 * When the filter popup is dismissed, collapses the rotating filter indicator so its expanded
 * state follows the popup.
 */
package obtatix;

import android.widget.PopupWindow;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.melody.ui.widget.MelodyCompatRotateView;
import kotlin.jvm.internal.Intrinsics;

public final class FilterDismissListener implements PopupWindow.OnDismissListener {

    public final MelodyCompatRotateView indicator;

    public FilterDismissListener(MelodyCompatRotateView melodyCompatRotateView) {
        this.indicator = melodyCompatRotateView;
    }

    @Override
    public final void onDismiss() {
        COUIRotateView rotateView = this.indicator;
        int classInit = ObtaTixListFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(rotateView, "$mFilterIndicator");
        // setExpanded(false) returns the indicator to its collapsed position. The check above
        // fails fast if no indicator was captured.
        rotateView.setExpanded(false);
    }
}
