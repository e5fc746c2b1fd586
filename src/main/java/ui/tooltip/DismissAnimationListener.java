/*
 * Runs the tooltip's exit animation callbacks. On start it marks the popup as dismissing and
 * clears the spot and ambient shadow colors of the bubble and the arrow. On end it closes the
 * window through TooltipPopup.finishDismiss and resets the flag.
 */
package ui.tooltip;

import android.view.animation.Animation;

import shadow.ShadowHelper;

public class DismissAnimationListener implements Animation.AnimationListener{
    public final TooltipPopup tooltip;

    public DismissAnimationListener(final TooltipPopup tooltipPopup) {
        this.tooltip = tooltipPopup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // While this flag is set, a second call to dismiss() closes the window at once instead of
        // starting another exit animation.
        tooltip.dismissing = true;
        if (tooltip.bubbleLayout != null) {
            ShadowHelper.setSpotShadowColor(tooltip.bubbleLayout, 0);
            ShadowHelper.setAmbientShadowColor(tooltip.bubbleLayout, 0);
        }
        if (tooltip.arrowView != null) {
            ShadowHelper.setSpotShadowColor(tooltip.arrowView, 0);
            ShadowHelper.setAmbientShadowColor(tooltip.arrowView, 0);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TooltipPopup.finishDismiss(tooltip);
        tooltip.dismissing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
