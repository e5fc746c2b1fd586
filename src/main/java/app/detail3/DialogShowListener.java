/*
 * When its dialog is shown, passes (4, 4) to the view model's updateDialogFlags;
 * DialogDismissListener type 0 later passes (4, 0) for the same fragment.
 */
package app.detail3;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DetailMainFragment fragment;

    public DialogShowListener(DetailMainFragment detailMainFragment) {
        this.fragment = detailMainFragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DetailMainFragment detailMainFragment = this.fragment;
        detailMainFragment.mViewModel.updateDialogFlags(4, 4);
    }
}
