/*
 * Handles clicks in the connected view. A missing earphone, or one whose switch status is 1,
 * connects directly; any other status shows the guide instead. Action 4 is reported in both cases.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

public final class ObveToClickListener implements View.OnClickListener {
    public final EarphoneVO device;
    public final DiscoveryDialogActivity.ConnectedViewState state;

    public ObveToClickListener(DiscoveryDialogActivity.ConnectedViewState connectedViewState, EarphoneVO earphoneVO) {
        this.state = connectedViewState;
        this.device = earphoneVO;
    }

    @Override
    public final void onClick(View view) {
        DiscoveryDialogActivity.ConnectedViewState connectedViewState = this.state;
        EarphoneVO earphoneVO = this.device;
        // A null earphone is treated the same as status 1, so connect(true) still runs.
        if (earphoneVO == null || earphoneVO.getObveToSwitchStatus() == 1) {
            connectedViewState.connect(true);
        } else {
            connectedViewState.showObveToGuide();
        }
        connectedViewState.reportAction(4);
    }
}
