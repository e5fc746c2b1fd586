/*
 * Reacts to changes in the tip-clean list. Each update is logged. When a current device exists and
 * neither the bound tip nor the clean tip is showing, every entry is passed to a mode-0
 * TipConsumer, which may switch the title to the clean tip. Otherwise only the two flags are
 * logged.
 */
package com.oplus.melody.component.discovery;

import androidx.lifecycle.Observer;

import app.utils2.DraneBexFormatter;
import app.utils.Logger2;
import app.common2.LogHelper;
import app.common2.StringUtils;

import java.util.List;

public final class TipCleanObserver implements Observer {
    public final DiscoveryDialogActivity.ConnectedViewState state;

    public TipCleanObserver(DiscoveryDialogActivity.ConnectedViewState state) {
        this.state = state;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        Logger2.d("DiscoveryDialogActivity", "tipCleanLiveData:" + DraneBexFormatter.INSTANCE.formatList(list));
        EarphoneVO device = state.activity.getCurrentDevice();
        // Once either tip is showing, later list updates change nothing, so the title that tip set
        // stays on screen.
        if (device != null && !state.mShowBoundTip && !state.mShowCleanTip) {
            list.forEach(new TipConsumer(state, device, 0));
        } else {
            LogHelper.appendAndLog(StringUtils.builder("mTipObserver mShowBoundTip:").append(state.mShowBoundTip).append(" mShowCleanTip:"),
                    state.mShowCleanTip, "DiscoveryDialogActivity");
        }
    }
}
