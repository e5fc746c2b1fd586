/*
 * Global layout callback for two callers, chosen by mode. Mode 0 runs a captured no-argument
 * function on every layout pass. Any other mode calls ExpandedTextView.updateCollapsedState on the
 * target view. The target must have the type its mode casts to, or the cast throws.
 */
package wellevel;

import android.view.ViewTreeObserver;

import com.oplus.melody.ui.component.control.guide.WelleVelFragment;
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView;

public final class GuideMeasureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final Object target;

    public GuideMeasureLayoutListener(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.mode) {
            case 0: {
                kotlin.jvm.functions.Function0 setMeasure = (kotlin.jvm.functions.Function0) this.target;
                int requestCode = WelleVelFragment.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(setMeasure, "$setMeasure");
                setMeasure.invoke();
                return;
            }
            default:
                ExpandedTextView.updateCollapsedState((ExpandedTextView) this.target);
                return;
        }
    }
}
