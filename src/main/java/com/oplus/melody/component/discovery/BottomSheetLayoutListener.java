/*
 * Keeps a watched view at least as tall as the dialog height plus the bottom sheet's bottom
 * margin, checking on every layout pass. Each pass reads the owner's bottom sheet margin, the
 * watched view's measured height and the shared height holder, and logs all three with the view's
 * layout params height. It raises that params height only when a positive margin leaves the view
 * too short.
 */
package com.oplus.melody.component.discovery;

import format.IntLogFormatter;
import app.common2.BundleFactory;

import android.view.View;
import android.view.ViewGroup;

import ref.CommandStatus;

public final class BottomSheetLayoutListener implements View.OnLayoutChangeListener {
    public final MelodyDialogWrapperImpl owner;
    public final View view;
    /**
     * Read through its value field on every layout pass rather than captured once.
     */
    public final CommandStatus dialogHeight;

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        final MelodyDialogWrapperImpl owner = this.owner;
        final View view2 = this.view;
        final CommandStatus dialogHeight = this.dialogHeight;
        // Each check throws NullPointerException if the captured owner or height holder is null;
        // the watched view may be null and is guarded further down.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogHeight, "$dialogHeight");
        final View bottomSheet = owner.bottomSheet;
        ViewGroup.LayoutParams layoutParams3 = null;
        ViewGroup.LayoutParams layoutParams;
        if (bottomSheet != null) {
            layoutParams = bottomSheet.getLayoutParams();
        }
        else {
            layoutParams = null;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }
        else {
            marginLayoutParams = null;
        }
        int height = 0;
        int bottomMargin;
        if (marginLayoutParams != null) {
            bottomMargin = marginLayoutParams.bottomMargin;
        }
        else {
            bottomMargin = 0;
        }
        if (view2 != null) {
            height = view2.getHeight();
        }
        // Example: a dialog height of 600 with a bottom margin of 40 gives a target of 640.
        final int targetHeight = dialogHeight.value + bottomMargin;
        final StringBuilder builder = BundleFactory.concat("bottomSheetBottomMargin:", bottomMargin, " coordinatorHeight:", height, " coordinatorParamsHeight:");
        ViewGroup.LayoutParams layoutParams2;
        Integer paramsHeight;
        if (view2 != null && (layoutParams2 = view2.getLayoutParams()) != null) {
            paramsHeight = layoutParams2.height;
        }
        else {
            paramsHeight = null;
        }
        IntLogFormatter.appendAndLog(builder, paramsHeight, "MelodyDialogWrapperImpl");
        // Only grows the view. With margin 40 and target 640, a current height of 620 sets the
        // params height to 640. A zero margin, or a height already at or above the target, leaves
        // it untouched.
        if (bottomMargin > 0 && height < targetHeight) {
            if (view2 != null) {
                layoutParams3 = view2.getLayoutParams();
            }
            if (layoutParams3 != null) {
                layoutParams3.height = targetHeight;
            }
        }
    }

    public BottomSheetLayoutListener(final MelodyDialogWrapperImpl owner, final View view, final CommandStatus dialogHeight) {
        this.owner = owner;
        this.view = view;
        this.dialogHeight = dialogHeight;
    }
}
