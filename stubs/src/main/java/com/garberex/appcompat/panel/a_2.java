package com.garberex.appcompat.panel;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The vendor UI library's bottom sheet dialog under its shortened name (com.garberex.appcompat.panel.a_2):
 * the same dialog as {@link COUIBottomSheetDialog}, with the content frame, the height limit and the
 * touch state that the rename dialog uses.
 */
public class a_2 extends COUIBottomSheetDialog {
    /** The frame that holds the dialog's content. */
    public final FrameLayout contentLayout;

    public a_2(Context context, int theme) {
        super(context, theme);
        contentLayout = y_2.getContentFrame();
    }

    /** The tallest the sheet may grow: the height of the display. */
    public int getMaxHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the finger has left the content; the sheet can be dragged only then. */
    public void setTouchReleased(boolean released) {
        getBehavior().setDraggable(released);
    }
}
