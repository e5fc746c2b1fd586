/*
 * Handles clicks for three unrelated views: the `kind` value picks the behaviour, and the three
 * untyped slots are cast to whatever that branch expects. Kind 0 opens the firmware-upgrade route
 * for a discovered earphone and then closes the dialog. Kind 1 dismisses a guide, stores a flag
 * for its address, shows an exit toast and tracks the event. Any other kind toggles a summary text
 * between folded and fully expanded. The caller must pass objects that match the kind, otherwise
 * the casts throw ClassCastException when the view is clicked.
 */
package com.oplus.melody.component.discovery;

import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyCompatRotateView;

import wellevel.WelleVelHelper;
import obtatix.ObtaTixHostFragment;
import app.utils2.BleSupportChecker;
import ui.navigation.MelodyUiManager;
import toast.ToastUtils;
import app.track.AppTrackHelper;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0 and 1 falls through to the summary
     * toggle.
     */
    public final int kind;
    /**
     * Meaning depends on kind: the connected view state, the guide listener (may be null) or the
     * host fragment.
     */
    public final Object owner;
    public final Object state1;
    public final Object state2;

    public ActionClickListener(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.state1 = obj2;
        this.state2 = obj3;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                DiscoveryDialogActivity.ConnectedViewState viewState = (DiscoveryDialogActivity.ConnectedViewState) this.owner;
                EarphoneVO earphone = (EarphoneVO) this.state1;
                String clickSource = (String) this.state2;
                // Nothing happens while the firmware tip is locked, not even the tracking event.
                if (!viewState.tipLocked) {
                    AppTrackHelper.trackFunClick(earphone.getProductId(), earphone.getId(), earphone.getSoftwareVersion(), 42, "4" + clickSource);
                    // Route arguments are all strings, so the colour id is converted with
                    // String.valueOf and the auto-update flag is sent as the text of true.
                    MelodyUiManager.RouteBuilder request = MelodyUiManager.getInstance().resolveRoute("/home/detail/firmware_upgrade");
                    request.putString("device_mac_info", earphone.getId());
                    request.putString("product_id", earphone.getProductId());
                    request.putString("device_name", earphone.getName());
                    request.putString("product_color", String.valueOf(earphone.getProductColorId()));
                    request.putString("auto_firmware_update", Boolean.toString(true));
                    request.navigate(viewState.activity);
                    // The dialog is closed only after navigation has been requested from its
                    // activity.
                    viewState.activity.closeDialog();
                }
                return;
            }
            case 1: {
                WelleVelHelper.Listener listener = (WelleVelHelper.Listener) this.owner;
                WelleVelHelper.GuideItem item = (WelleVelHelper.GuideItem) this.state1;
                Context context = (Context) this.state2;
                // A null listener only skips the dismiss; the stored flag, toast and tracking
                // below still run.
                if (listener != null) {
                    listener.dismiss();
                }
                // Stores true against the guide item's address.
                BleSupportChecker.setBooleanByHash(item.getAddress(), true);
                ToastUtils.show(context, context.getString(R.string.melody_common_control_guide_exit_toast));
                AppTrackHelper.trackWelleVel(item.getProductId(), item.getAddress(), 0, -1);
                return;
            }
            default: {
                ObtaTixHostFragment fragment = (ObtaTixHostFragment) this.owner;
                COUIRotateView expandIndicator = (MelodyCompatRotateView) this.state1;
                TextView expandTv = (TextView) this.state2;
                Layout layout = fragment.mSummaryTv.getLayout();
                // The ellipsis count of the last visible line shows the current state: a value
                // above 0 means text is cut off, so the view is folded and is now expanded to
                // unlimited lines; 0 means everything fits, so it folds back to 2 lines. Example:
                // a five-line summary shown in 2 lines has ellipsis on its second line, so
                // maxLines becomes Integer.MAX_VALUE.
                int ellipsisCount = layout.getEllipsisCount(fragment.mSummaryTv.getLineCount() - 1);
                fragment.mSummaryTv.setMaxLines(ellipsisCount > 0 ? Integer.MAX_VALUE : 2);
                // The indicator and label use the same test, so after expanding, the label offers
                // the fold action, and after folding it offers expand.
                expandIndicator.setExpanded(ellipsisCount > 0);
                expandTv.setText(fragment.getString(ellipsisCount > 0 ? R.string.melody_ui_personal_dress_series_summary_fold
                        : R.string.melody_ui_personal_dress_series_summary_expand));
                return;
            }
        }
    }
}
