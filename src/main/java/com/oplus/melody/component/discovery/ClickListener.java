/*
 * Dispatches clicks for several screens through one View.OnClickListener, chosen by kind. Kind 0
 * is the discovery dialog's connect button: it cancels the ready state's timeout, then either
 * moves the dialog to an account-binding state, moves it to state 3, or asks the view model to
 * connect, and finally records a tracking event. Kind 1 opens a filter popup anchored at the
 * clicked view and expands its indicator. Any other kind hands the click and the captured Intent
 * to a checkable item holder.
 */
package com.oplus.melody.component.discovery;

import android.content.Intent;
import android.view.View;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.widget.MelodyCompatRotateView;

import app.track.AppTrackHelper;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import itemholder.CheckableItemHolder;
import obtatix.ObtaTixListFragment;
import popup.CheckablePopupWindow;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public ClickListener(final Object o, final Object extra, final int kind) {
        this.kind = kind;
        this.owner = o;
        this.extra = extra;
    }

    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final DiscoveryDialogActivity.ReadyViewState readyViewState = (DiscoveryDialogActivity.ReadyViewState)this.owner;
                final DiscoveryDialogActivity discoveryDialogActivity = (DiscoveryDialogActivity)this.extra;
                // Removing the timeout first stops it from firing while the click is handled, even
                // when the method returns early below.
                readyViewState.activity.mHandler.removeCallbacks(readyViewState.timeoutRunnable);
                final EarphoneVO earphone = readyViewState.getDevice();
                final DiscoveryDialogViewModel viewModel = readyViewState.activity.mViewModel;
                // With no device or no view model the click does nothing beyond cancelling the
                // timeout; pairing and tracking are skipped.
                if (earphone == null || viewModel == null) {
                    return;
                }
                Logger2.verbose("DiscoveryDialogActivity", "mBtnConnect click ,lastEarphoneVO = " + earphone, null);
                final String id = earphone.getId();
                // Marks the device as pairing before any branch runs.
                EarphoneRepository.getInstance().onPairing(id);
                // Account binding path, taken only when the earphone's binding state is 1 and the
                // config requires or allows binding: connect state 2 leads to dialog state 5,
                // anything else to state 4.
                if (earphone.getAccountBindingState() == 1 && (DiscoveryDialogViewModel.isAccountBindNeeded(readyViewState.activity.mAccountBindConfig) || DiscoveryDialogViewModel.isAccountBindType(readyViewState.activity.mAccountBindConfig))) {
                    Logger2.debug("DiscoveryDialogActivity", "mBtnConnect click ,vo.getConnectState() = " + earphone.getConnectState());
                    if (earphone.getConnectState() == 2) {
                        readyViewState.activity.switchState(5);
                    }
                    else {
                        readyViewState.activity.switchState(4);
                    }
                }
                else if (!FeatureSupportUtils.isSupported(readyViewState.getDeviceConfig()) && earphone.getPairingState() != 1) {
                    discoveryDialogActivity.switchState(3);
                }
                else {
                    viewModel.connectDevice(earphone.getId());
                }
                // Tracked with action code 1 on every click that got past the null check,
                // whichever branch ran.
                AppTrackHelper.trackDiscoveryDialogAction(earphone.getProductId(), earphone.getId(), EarphoneHelper.getVersion(viewModel.getEarphoneDto(earphone.getId())), readyViewState.source, 1, readyViewState.sceneType);
                return;
            }
            case 1: {
                final ObtaTixListFragment obtaTixListFragment = (ObtaTixListFragment)this.owner;
                final COUIRotateView couiRotateView = (MelodyCompatRotateView)this.extra;
                final int zeroValue = ObtaTixListFragment.ZERO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obtaTixListFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(couiRotateView, "$mFilterIndicator");
                final CheckablePopupWindow checkablePopupWindow = obtaTixListFragment.mCheckablePopupWindow;
                if (checkablePopupWindow == null) {
                    // This call always throws, so a popup that was never set ends the click with
                    // an exception.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mCheckablePopupWindow");
                    throw null;
                }
                checkablePopupWindow.show(view);
                // Expands the indicator once the popup has been shown.
                couiRotateView.setExpanded(true);
                return;
            }
            default: {
                CheckableItemHolder.handleClick((CheckableItemHolder)this.owner, (Intent)this.extra, view);
            }
        }
    }
}
