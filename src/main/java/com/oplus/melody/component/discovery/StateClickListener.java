/*
 * Forwards a click to the connected view state's handleClick and then reports action 5, so the
 * report is made after the handler has dealt with the view.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

public final class StateClickListener implements View.OnClickListener {
    public final DiscoveryDialogActivity.ConnectedViewState state;

    public StateClickListener(DiscoveryDialogActivity.ConnectedViewState connectedViewState) {
        this.state = connectedViewState;
    }

    @Override
    public final void onClick(View view) {
        DiscoveryDialogActivity.ConnectedViewState connectedViewState = this.state;
        connectedViewState.handleClick(view);
        connectedViewState.reportAction(5);
    }
}
