/*
 * Sets a dialog window's x and y layout attributes, either straight from a given point or from a
 * position PopupGeometry computes around an anchor view. The decor view's measured size feeds that
 * computation, so it must run after the window is measured, as DialogLayoutListener does.
 * getDimensionOr reads a dimension resource with a fallback.
 */
package app.alertdialog;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import n4.PopupGeometry;

/**
 * Positions an alert dialog window either at an absolute position or
 * relative to an anchor view, using the PopupGeometry layout engine.
 */
public class DialogPositioner {

    public interface PositionInfo {
    }

    /**
     * The geometry path is taken whenever an anchor view exists or no point is given; anchorView
     * must then be non-null because its context is read.
     */
    public static void applyPosition(Window window, View anchorView, Point anchorPoint, Point offset) {
        int x;
        int y;
        if (anchorView != null || anchorPoint == null) {
            Point pos;
            if (anchorPoint == null) {
                PopupGeometry.measureAt(anchorView, 0, 0);
                pos = PopupGeometry.computePosition(anchorView.getContext(),
                        window.getDecorView().getMeasuredWidth(),
                        window.getDecorView().getMeasuredHeight(), true);
                if (pos.y < PopupGeometry.getMinY()) {
                    // When the computed y is below PopupGeometry.getMinY(), adds 8 dp (unit 1 is
                    // dip), for example 16 px at density 2.0.
                    int alignmentGap = Math.round(TypedValue.applyDimension(1, 8.0f,
                            anchorView.getContext().getResources().getDisplayMetrics()));
                    pos.y += alignmentGap;
                }
            } else {
                PopupGeometry.measureAt(anchorView, anchorPoint.x, anchorPoint.y);
                pos = PopupGeometry.computePosition(anchorView.getContext(),
                        window.getDecorView().getMeasuredWidth(),
                        window.getDecorView().getMeasuredHeight(), true);
            }
            // y2 holds y after removing the top inset, so y 300, inset 50 and offset.y 10 end as
            // 260.
            int y2 = pos.y -= PopupGeometry.insets.top;
            if (offset != null) {
                pos.x += offset.x;
                pos.y = y2 + offset.y;
            }
            x = pos.x;
            y = pos.y;
        } else {
            // A bare point with no anchor view is used unchanged, without inset or offset.
            x = anchorPoint.x;
            y = anchorPoint.y;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = x;
        wlp.y = y;
        window.setAttributes(wlp);
    }

    public static int getDimensionOr(Window window, int resId, int fallback) {
        Resources res = window.getDecorView().getResources();
        return res != null && resId != 0 ? res.getDimensionPixelOffset(resId) : fallback;
    }
}
