/*
 * Handles dialog button clicks for EarScanFragment, with the kind given at construction selecting
 * the action. Kind 0 closes the fragment's action dialog when it is showing and its button is
 * enabled, and then restarts the scan. Every other kind finishes the scan.
 */
package app.hearing2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EarScanFragment owner;

    public DialogButtonClickListener(EarScanFragment earScanFragment, int kind) {
        this.kind = kind;
        this.owner = earScanFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Button button;
        switch (this.kind) {
            case 0:
                EarScanFragment earScanFragment = this.owner;
                Intrinsics.checkNotNullParameter(earScanFragment, "this$0");
                // Only dismiss the dialog while it is showing and its button is enabled
                boolean shouldDismiss = false;
                // The dialog and button fields may both be null, and the short-circuit order keeps
                // isShowing and isEnabled from being called on null.
                if ((earScanFragment.actionDialog != null && earScanFragment.actionDialog.isShowing()) && (button = earScanFragment.actionButton) != null && button.isEnabled()) {
                    shouldDismiss = true;
                }
                if (shouldDismiss) {
                    Dialog dialog = earScanFragment.actionDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Clearing the field means a later click finds no dialog and skips the
                    // dismissal.
                    earScanFragment.actionDialog = null;
                }
                // The scan restarts whether or not the dialog was dismissed.
                earScanFragment.restartScan();
                return;
            default:
                EarScanFragment earScanFragment2 = this.owner;
                Intrinsics.checkNotNullParameter(earScanFragment2, "this$0");
                earScanFragment2.finishScan();
                return;
        }
    }
}
