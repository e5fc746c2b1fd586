/*
 * Deferred UI task for a BackgroundUpdateCallback. The mode chosen at construction picks the
 * action: mode 0 passes the checked value to updateSwitchState, and any other mode sets the
 * callback's switch view to the inverse of checked.
 */
package app.earphone3;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUpdateRunnable implements Runnable {
    public final int mode;
    public final BackgroundUpdateCallback owner;
    public final boolean checked;

    public ViewUpdateRunnable(BackgroundUpdateCallback backgroundUpdateCallback, boolean checked, int mode) {
        this.mode = mode;
        this.owner = backgroundUpdateCallback;
        this.checked = checked;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BackgroundUpdateCallback.updateSwitchState(this.owner, this.checked);
                return;
            default:
                // Puts the switch back to the opposite of the requested state
                BackgroundUpdateCallback backgroundUpdateCallback = this.owner;
                boolean requestedChecked = this.checked;
                // Fails with a NullPointerException naming the captured owner before the view is
                // touched.
                Intrinsics.checkNotNullParameter(backgroundUpdateCallback, "this$0");
                // This undoes a requested toggle: with checked true, the switch ends up unchecked.
                backgroundUpdateCallback.mSwitchView.setChecked(!requestedChecked);
                return;
        }
    }
}
