/*
 * Wraps one of two discovery-activity actions as a Runnable: kind 0 logs and dismisses the dialog,
 * and any other kind runs the activity's delayed-task handler.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import app.utils.Logger2;

import java.util.Objects;

public final class DismissRunnable implements Runnable {
    public final int kind;
    public final DiscoveryDialogActivity activity;

    public DismissRunnable(final DiscoveryDialogActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final DiscoveryDialogActivity activity = this.activity;
                final View[] views = DiscoveryDialogActivity.sViews;
                // Kind 0 throws NullPointerException before dismissing if no activity was
                // captured; the other kind has no such check.
                Objects.requireNonNull(activity);
                Logger2.debug("DiscoveryDialogActivity", "mDismissRunnable run");
                activity.dismissDialog();
                break;
            }
            default: {
                final DiscoveryDialogActivity activity2 = this.activity;
                final View[] views = DiscoveryDialogActivity.sViews;
                activity2.handleDelayedTask();
            }
        }
    }
}
