/*
 * Widens the tap target of the tooltip's dismiss icon. It is posted to the icon so it runs later,
 * once the icon has been laid out. It finds the icon's bounds inside the bubble, grows them on
 * every side, and installs them as the bubble's touch delegate.
 */
package ui.tooltip;

import android.graphics.Rect;
import android.view.TouchDelegate;

import com.google.android.material.internal.DescendantOffsetUtils;

public class ExpandTouchAreaRunnable implements Runnable{
    public final TooltipPopup tooltip;
    public final int inset;

    public ExpandTouchAreaRunnable(final TooltipPopup tooltipPopup, int inset) {
        this.tooltip = tooltipPopup;
        this.inset = inset;
    }

    @Override
    public void run() {
        final Rect delegateArea = new Rect();
        DescendantOffsetUtils.getDescendantRect(tooltip.bubbleLayout, tooltip.dismissIcon, delegateArea);
        // Negative insets enlarge the rect; for example, inset 8 turns a 24x24 icon area into
        // 40x40.
        delegateArea.inset(-inset, -inset);
        tooltip.bubbleLayout.setTouchDelegate(new TouchDelegate(delegateArea, tooltip.dismissIcon));
    }
}
