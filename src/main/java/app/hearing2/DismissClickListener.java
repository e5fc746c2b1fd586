/*
 * Handles dialog clicks tied to an EarScanFragment. Kind 0 finishes the scan, and any other kind
 * dismisses the fragment's alertDialog if one is set.
 */
package app.hearing2;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EarScanFragment owner;

    public DismissClickListener(EarScanFragment earScanFragment, int kind) {
        this.kind = kind;
        this.owner = earScanFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                EarScanFragment earScanFragment = this.owner;
                Intrinsics.checkNotNullParameter(earScanFragment, "this$0");
                earScanFragment.finishScan();
                return;
            default:
                EarScanFragment earScanFragment2 = this.owner;
                Intrinsics.checkNotNullParameter(earScanFragment2, "this$0");
                // Unlike the action dialog in the other listener, this field is left set after the
                // dialog is dismissed.
                androidx.appcompat.app.AppCompatDialog dialog = earScanFragment2.alertDialog;
                // A null alertDialog makes the click a no-op.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
