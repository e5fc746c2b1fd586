/*
 * Restores the tooltip's shadows when the entry animation starts, undoing what the dismiss
 * listener cleared. The bubble and the arrow each get the tooltip shadow color as their spot
 * shadow and no ambient shadow, but only when that view exists. The end and repeat callbacks do
 * nothing.
 */
package ui.tooltip;

import android.view.animation.Animation;

import com.ixlalor.twspods.R;
import shadow.ShadowHelper;

public class ShowAnimationListener implements Animation.AnimationListener{
    public final TooltipPopup tooltip;

    public ShowAnimationListener(final TooltipPopup tooltipPopup) {
        this.tooltip = tooltipPopup;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        if (tooltip.bubbleLayout != null) {
            ShadowHelper.setSpotShadowColor(tooltip.bubbleLayout,
                    tooltip.context.getResources().getColor(R.color.coui_tool_tips_shadow_color));
            ShadowHelper.setAmbientShadowColor(tooltip.bubbleLayout, 0);
        }
        // arrowView is created only by placeArrow, and only when the tooltip is anchor-aligned, so
        // it can still be null here.
        if (tooltip.arrowView != null) {
            ShadowHelper.setSpotShadowColor(tooltip.arrowView,
                    tooltip.context.getResources().getColor(R.color.coui_tool_tips_shadow_color));
            ShadowHelper.setAmbientShadowColor(tooltip.arrowView, 0);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
