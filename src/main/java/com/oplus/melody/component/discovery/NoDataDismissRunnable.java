/*
 * Dismisses the discovery dialog when no data arrived and logs how long it waited. startTime must
 * come from SystemClock.uptimeMillis for the logged gap to be right. The shared NO_DATA_DISMISS
 * action runs after the dismiss.
 */
package com.oplus.melody.component.discovery;

import android.os.SystemClock;

import app.utils.Logger2;

public final class NoDataDismissRunnable implements Runnable {

    public final DiscoveryDialogActivity activity;

    public final long startTime;

    public NoDataDismissRunnable(DiscoveryDialogActivity discoveryDialogActivity, long startTime) {
        this.activity = discoveryDialogActivity;
        this.startTime = startTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiscoveryDialogActivity discoveryDialogActivity = this.activity;
        Logger2.info("DiscoveryDialogActivity", "noDataDismissRunnable after " + (SystemClock.uptimeMillis() - this.startTime));
        discoveryDialogActivity.dismissDialog();
        DiscoveryDialogActivity.runTask(DiscoveryActionRunnable.NO_DATA_DISMISS);
    }
}
