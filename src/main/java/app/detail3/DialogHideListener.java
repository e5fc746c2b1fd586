/*
 * When its dialog is shown, passes (8, 8) to the view model's updateDialogFlags, a different value
 * from the 4 used by DialogShowListener.
 */
package app.detail3;

import android.content.DialogInterface;

public final class DialogHideListener implements DialogInterface.OnShowListener {
    public final DetailMainFragment fragment;

    public DialogHideListener(DetailMainFragment detailMainFragment) {
        this.fragment = detailMainFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DetailMainFragment detailMainFragment = this.fragment;
        detailMainFragment.mViewModel.updateDialogFlags(8, 8);
    }
}
