/*
 * Routes a dialog dismissal by kind. Kind 0 goes to a BaseMultiSelectDialog, kinds 1 to 3 go to
 * specific fragments, and any other value is handled as an EarScanFragment. The target must be of
 * the class its kind expects, or the cast throws ClassCastException.
 */
package multiselect;

import android.content.DialogInterface;

import app.detail3.DetailMainFragment;
import app.melody.equalizer.CustomEqFragment;
import app.finddevice.FindDeviceFragment;
import app.hearing2.EarScanFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                BaseMultiSelectDialog baseMultiSelectDialog = (BaseMultiSelectDialog) this.target;
                // The selection is restored only when nothing marked this dismissal as handled;
                // the flag is then reset so it covers just one dismissal.
                if (!baseMultiSelectDialog.dismissHandled) {
                    baseMultiSelectDialog.onBindSelection();
                }
                baseMultiSelectDialog.dismissHandled = false;
                return;
            case 1:
                ((DetailMainFragment) this.target).mViewModel.updateState(8, 0);
                return;
            case 2:
                CustomEqFragment customEqFragment = (CustomEqFragment) this.target;
                customEqFragment.adjustDialogShowing = false;
                // The edited item is cleared only when the name editor is not also showing;
                // otherwise it is kept.
                if (!customEqFragment.editNameShowing) {
                    customEqFragment.editingEq = null;
                    return;
                }
                return;
            case 3:
                ((FindDeviceFragment) this.target).mConfirmDialog = null;
                return;
            default:
                EarScanFragment earScanFragment = (EarScanFragment) this.target;
                Intrinsics.checkNotNullParameter(earScanFragment, "this$0");
                earScanFragment.mScanDialog = null;
                earScanFragment.mScanTimer = null;
                return;
        }
    }
}
