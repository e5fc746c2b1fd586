/*
 * Handles a click on the connected-state view. In new-discovery mode it either shows a guide or
 * closes the dialog. Otherwise it passes the click to the state's own handler. Each path ends by
 * reporting an action code through the state.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import app.utils.Logger2;
import app.common2.StringUtils;

public final class ConnectedStateClickListener implements View.OnClickListener {
    public final DiscoveryDialogActivity.ConnectedViewState state;
    public final boolean fromNewDiscovery;
    public final EarphoneVO device;

    public ConnectedStateClickListener(DiscoveryDialogActivity.ConnectedViewState state, boolean fromNewDiscovery, EarphoneVO device) {
        this.state = state;
        this.fromNewDiscovery = fromNewDiscovery;
        this.device = device;
    }

    @Override
    public final void onClick(View view) {
        if (fromNewDiscovery) {
            // The guide is possible only when a device is present and its account binding state is
            // 3; a null device or any other binding state closes the dialog.
            if (device != null && device.getAccountBindingState() == 3) {
                Logger2.d("DiscoveryDialogActivity",
                        StringUtils.builder("ConnectedViewState onEnter FromNewDiscovery vo.getObveToSwitchStatus() = ")
                        .append(device.getObveToSwitchStatus()).toString());
                // Any status other than 1 shows the guide; status 1 closes the dialog instead.
                if (device.getObveToSwitchStatus() != 1) {
                    state.showObveToGuide();
                } else {
                    state.activity.dismissDialog();
                }
            } else {
                state.activity.dismissDialog();
            }
            // Every outcome of the new-discovery branch reports action 3, while the other branch
            // reports 5.
            state.reportAction(3);
        } else {
            state.handleClick(view);
            state.reportAction(5);
        }
    }
}
