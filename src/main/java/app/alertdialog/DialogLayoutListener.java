/*
 * Restyles and places an alert dialog once its window has finished a layout pass. onGlobalLayout
 * runs only once, since it unregisters itself first, and then treats the stored info as a
 * WindowPositionInfo carrying the dialog window, anchor view, position and offset. When the
 * dialog's parentPanel is a COUIAlertDialogMaxLinearLayout, the panel gets a fixed width, shadow
 * margins, a shadow and a background. DialogPositioner.applyPosition then moves the window, and a
 * SizeChangeListener built from the same info is set on the panel.
 */
package app.alertdialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.core.content.ContextCompat;
import com.garberex.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout;
import com.oplus.anim.R;
import shadow.ShadowHelper;

/**
 * Listener that repositions and restyles the dialog once its window layout
 * pass completes. Delegates actual placement to DialogPositioner and applies
 * popup shadow/background styling when a max-linear-layout is present.
 */
public class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Window whose decor view this listener is registered on and removed from.
     */
    public final Window window;
    public final DialogPositioner.PositionInfo info;

    public DialogLayoutListener(Window window, DialogPositioner.PositionInfo info) {
        this.window = window;
        this.info = info;
    }

    @Override
    public void onGlobalLayout() {
        window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Throws ClassCastException if info is any other PositionInfo implementation.
        WindowPositionInfo windowInfo = (WindowPositionInfo) info;
        Window dialogWindow = windowInfo.window;
        View parentPanel = dialogWindow.findViewById(R.id.parentPanel);
        if (parentPanel instanceof COUIAlertDialogMaxLinearLayout) {
            ViewGroup.LayoutParams layoutParams = parentPanel.getLayoutParams();
            // Width falls back to 0 px only when the decor view has no resources.
            layoutParams.width = DialogPositioner.getDimensionOr(dialogWindow,
                    com.ixlalor.twspods.R.dimen.coui_dialog_max_width_in_bottom_free, 0);
            int shadowMargin = DialogPositioner.getDimensionOr(dialogWindow,
                    com.ixlalor.twspods.R.dimen.support_shadow_size_level_four, 0);
            // The bottom margin is doubled, so a 12 px shadow size gives margins of 12, 12, 12 and
            // 24.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(
                        shadowMargin, shadowMargin, shadowMargin, 2 * shadowMargin);
            }
            parentPanel.setLayoutParams(layoutParams);
            Context context = dialogWindow.getContext();
            ShadowHelper.applyShadow(parentPanel, shadowMargin,
                    ContextCompat.getColor(context,
                            com.ixlalor.twspods.R.color.coui_dialog_follow_hand_spot_shadow_color),
                    parentPanel.getResources().getDimensionPixelOffset(
                            com.ixlalor.twspods.R.dimen.support_shadow_size_level_for_lowerP));
            Context decorContext = dialogWindow.getDecorView().getContext();
            parentPanel.setBackground(decorContext != null
                    ? decorContext.getDrawable(com.ixlalor.twspods.R.drawable.coui_alert_dialog_builder_background)
                    : null);
            // Requests a new layout so the changed width, margins and background take effect.
            parentPanel.requestLayout();
        }
        // Runs after the restyle and reads the decor view's measured size from this layout pass.
        DialogPositioner.applyPosition(windowInfo.window, windowInfo.view,
                windowInfo.position, windowInfo.offset);
        Window dialogWindow2 = windowInfo.window;
        SizeChangeListener sizeListener = new SizeChangeListener(windowInfo);
        View parentPanelNow = dialogWindow2.findViewById(R.id.parentPanel);
        if (parentPanelNow instanceof COUIAlertDialogMaxLinearLayout) {
            ((COUIAlertDialogMaxLinearLayout) parentPanelNow).setOnSizeChangeListener(sizeListener);
        }
    }
}
