package com.garberex.appcompat.panel;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A bottom sheet dialog of the vendor UI library:
 * the same dialog as {@link COUIBottomSheetDialog}, with the content frame, the height limit and the
 * touch state that the rename dialog uses.
 */
public class PanelBottomSheetDialog extends COUIBottomSheetDialog {
    /** The frame that holds the dialog's content. */
    public final FrameLayout contentLayout;

    public PanelBottomSheetDialog(Context context, int theme) {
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
