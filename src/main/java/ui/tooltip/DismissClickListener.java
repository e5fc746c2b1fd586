/*
 * Click handler for the tooltip's dismiss icon; it starts the popup's animated dismiss().
 */
package ui.tooltip;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final TooltipPopup tooltip;

    public  DismissClickListener(final TooltipPopup tooltipPopup) {
        this.tooltip = tooltipPopup;
    }

    @Override
    public void onClick(View v) {
        tooltip.dismiss();
    }
}
