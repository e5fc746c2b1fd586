/*
 * Routes a click to one of four handlers. The choice depends on the connected and animate flags
 * fixed at construction and on the state's mNeedObveToGuide, which is read at click time rather
 * than when the listener is built.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

/**
 * Branches on connected and on mNeedObveToGuide. A connected click reports action 4 or 5;
 * otherwise it reports action 3.
 */
public final class ConnectedViewClickListener implements View.OnClickListener {
    public final DiscoveryDialogActivity.ConnectedViewState state;
    public final boolean connected;
    public final boolean animate;

    public ConnectedViewClickListener(DiscoveryDialogActivity.ConnectedViewState state, boolean connected, boolean animate) {
        this.state = state;
        this.connected = connected;
        this.animate = animate;
    }

    @Override
    public final void onClick(View view) {
        if (connected) {
            if (state.mNeedObveToGuide) {
                // The animate flag is used only on this path; the other three paths ignore it.
                state.onObveToClick(animate);
                state.reportAction(4);
            } else {
                state.handleClick(view);
                state.reportAction(5);
            }
        } else {
            if (state.mNeedObveToGuide) {
                // When not connected, the guide takes precedence over simply closing the dialog.
                state.showObveToGuide();
            } else {
                state.activity.dismissDialog();
            }
            state.reportAction(3);
        }
    }
}
