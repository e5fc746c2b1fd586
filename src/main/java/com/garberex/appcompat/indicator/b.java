/*
 * Deferred action that holds a target, a boolean and a kind code, and runs the step that matches
 * the kind. Kind 0 re-runs r on a page indicator. Kind 1 fades in the connected-device views.
 * Kinds 2 and 3 set a toggle or switch view to the opposite of the flag. Kind 4 passes the flag to
 * GameModeManager.apply. Any other kind reports a zen scene send result. The constructor's target
 * and the kind must match, or the cast in run throws ClassCastException.
 */
package com.garberex.appcompat.indicator;

import android.view.View;

import settings.ToggleHandler;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneHelper;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneDialogHolder;

import app.utils.Logger;

import nd.SwitchHandler;

import app.gamemode.GameModeManager;

public final class b implements Runnable {
    // g selects the action to run, i is its target and h its flag argument
    public final int g;
    public final Object i;
    public final boolean h;

    /**
     * The argument order (target, flag, kind) differs from the field order, so check it when
     * adding a caller.
     */
    public b(Object target, boolean flag, int kind) {
        this.g = kind;
        this.i = target;
        this.h = flag;
    }

    @Override
    public final void run() {
        // Any kind outside 0 to 4 falls to the default branch, which casts the target to
        // ZenSceneDialogHolder.
        switch (this.g) {
            case 0:
                COUIPageIndicator indicator = (COUIPageIndicator) this.i;
                boolean animate = this.h;
                // Passes the indicator's own t back in, with true as the second argument and the
                // stored flag as the third.
                indicator.r(indicator.t, true, animate);
                return;
            case 1:
                DiscoveryDialogActivity.ConnectedViewState connectedViewState = (DiscoveryDialogActivity.ConnectedViewState) this.i;
                boolean neckVisible = this.h;
                Logger.info("DiscoveryDialogActivity", "fadeForegroundViews END neckVisible=" + neckVisible);
                // The flag picks which views fade in: the neck view alone, or the left and right
                // views together, each animated with the shared image view.
                if (neckVisible) {
                    connectedViewState.neckState.show();
                    View[] neckViews = new View[2];
                    neckViews[0] = connectedViewState.imageView;
                    DiscoveryDialogActivity.FadeableView neckState = connectedViewState.neckState;
                    // Each FadeableView is prepared before its view is read into the array given
                    // to animateViews.
                    neckState.prepare();
                    neckViews[1] = neckState.view;
                    connectedViewState.animateViews(1, 0, neckViews);
                    return;
                } else {
                    connectedViewState.leftState.show();
                    connectedViewState.rightState.show();
                    View[] sideViews = new View[3];
                    sideViews[0] = connectedViewState.imageView;
                    DiscoveryDialogActivity.FadeableView leftState = connectedViewState.leftState;
                    leftState.prepare();
                    sideViews[1] = leftState.view;
                    DiscoveryDialogActivity.FadeableView rightState = connectedViewState.rightState;
                    rightState.prepare();
                    sideViews[2] = rightState.view;
                    connectedViewState.animateViews(1, 0, sideViews);
                    return;
                }
            case 2:
                ToggleHandler toggleHandler = (ToggleHandler) this.i;
                boolean toggleChecked = this.h;
                // The view gets the negation of the flag: a flag of true leaves the preference
                // view unchecked, and false leaves it checked.
                toggleHandler.mPrefView.setChecked(!toggleChecked);
                return;
            case 3:
                SwitchHandler switchHandler = (SwitchHandler) this.i;
                boolean switchChecked = this.h;
                // Same inversion as kind 2, applied to the switch view.
                switchHandler.mSwitchView.setChecked(!switchChecked);
                return;
            case 4:
                GameModeManager.apply((GameModeManager) this.i, this.h);
                return;
            default:
                ZenSceneDialogHolder zenSceneSender = (ZenSceneDialogHolder) this.i;
                boolean sendSucceeded = this.h;
                ZenSceneHelper zenSceneHelper = ZenSceneHelper.getInstance();
                int messageResId;
                // The flag both picks the success or failure message and is passed to sendResult
                // as the outcome, so the two always agree.
                if (sendSucceeded) {
                    messageResId = R.string.melody_ui_zen_mode_send_succeed;
                } else {
                    messageResId = R.string.melody_ui_zen_mode_send_fail;
                }
                ZenSceneFragment zenSceneFragment = zenSceneSender.fragment;
                // The target node is resolved from the fragment's currentNode at run time, not
                // when this action was created.
                zenSceneHelper.sendResult(sendSucceeded, messageResId, zenSceneFragment.dataHelper.resolve(zenSceneFragment.currentNode), zenSceneSender.fragment.dataHelper.sendInfo);
                return;
        }
    }
}
