/*
 * Global-layout listener that switches the fragment's tips container to a vertical layout when its
 * parent has too little spare width. It compares parent width minus container width with
 * widthThreshold. When the spare width is below it, the listener sets vertical orientation and
 * applies topMargin above planTipsView.
 */
package app.hearing2;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class LayoutOrientationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HearingEnhancementDetectCompleteFragment fragment;
    public final float widthThreshold;
    public final float topMargin;

    public LayoutOrientationListener(HearingEnhancementDetectCompleteFragment fragment, float widthThreshold, float topMargin) {
        this.fragment = fragment;
        this.widthThreshold = widthThreshold;
        this.topMargin = topMargin;
    }

    @Override
    public final void onGlobalLayout() {
        HearingEnhancementDetectCompleteFragment fragment = this.fragment;
        float widthThreshold = this.widthThreshold;
        float topMargin = this.topMargin;
        int width = fragment.tipsContainer.getWidth();
        // Stack the tips vertically when the parent leaves too little free width
        if (((ViewGroup) fragment.tipsContainer.getParent()).getWidth() - width < widthThreshold) {
            // 1 is LinearLayout.VERTICAL. Nothing here switches back to horizontal on later
            // layouts.
            fragment.tipsContainer.setOrientation(1);
            ((LinearLayout.LayoutParams) fragment.planTipsView.getLayoutParams()).setMargins(0, (int) topMargin, 0, 0);
            fragment.tipsContainer.postInvalidate();
        }
    }
}
