/*
 * Click listener for the connected discovery view. Kind 0 opens the device guide page and closes
 * the dialog, and every other kind hands the click to the view state's own handler.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import ui.navigation.MelodyUiManager;
import app.utils.AppContext;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final DiscoveryDialogActivity.ConnectedViewState state;

    public ClickActionListener(DiscoveryDialogActivity.ConnectedViewState connectedViewState, int kind) {
        this.kind = kind;
        this.state = connectedViewState;
    }

    @Override
    public final void onClick(View view) {
        int clickKind = this.kind;
        switch (clickKind) {
            case 0:
                DiscoveryDialogActivity.ViewState viewState = this.state;
                EarphoneVO discoveryDevice = viewState.getDevice();
                // With no device there is no navigation, but action 4 is still reported below.
                if (discoveryDevice != null) {
                    DiscoveryDialogActivity activity = viewState.activity;
                    View[] viewArr = DiscoveryDialogActivity.sViews;
                    // prepareJump runs before the route is built, and closeDialog runs only after
                    // navigate has been issued, so the dialog stays open until the jump is
                    // requested.
                    activity.prepareJump();
                    MelodyUiManager.RouteBuilder resolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/detail/guide");
                    resolveRoute.withParam("device_mac_info", discoveryDevice.getId());
                    resolveRoute.withParam("product_id", discoveryDevice.getProductId());
                    // The colour id is sent as its decimal string.
                    resolveRoute.withParam("product_color", String.valueOf(discoveryDevice.getProductColorId()));
                    resolveRoute.setFlags(1);
                    resolveRoute.navigate(AppContext.context);
                    viewState.activity.closeDialog();
                }
                viewState.reportAction(4);
                return;
            // Any kind other than 0 lands here.
            default:
                this.state.handleClick(view);
                return;
        }
    }
}
