/*
 * Dismiss listener for two CustomEqFragment dialogs, chosen by kind, that clears the fragment's
 * showing flags and editingEq. Kind 0 clears adjustDialogShowing and drops editingEq only if the
 * name editor is not also showing, so the edit target survives while that dialog is open. Any
 * other kind clears editNameShowing and always drops editingEq.
 */
package app.melody.equalizer;

import android.content.DialogInterface;

public final class FragmentDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final CustomEqFragment owner;

    public FragmentDismissListener(CustomEqFragment customEqFragment, int i) {
        this.kind = i;
        this.owner = customEqFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                CustomEqFragment customEqFragment = this.owner;
                customEqFragment.adjustDialogShowing = false;
                if (!customEqFragment.editNameShowing) {
                    customEqFragment.editingEq = null;
                    return;
                }
                return;
            default:
                CustomEqFragment customEqFragment2 = this.owner;
                customEqFragment2.editNameShowing = false;
                customEqFragment2.editingEq = null;
                return;
        }
    }
}
