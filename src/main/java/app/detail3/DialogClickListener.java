/*
 * Handles the two buttons of the account dialog on DetailMainFragment: type 0 starts the bind and
 * tracks (true, 1), any other type closes the dialog and tracks (false, 2).
 */
package app.detail3;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final DetailMainFragment fragment;

    public DialogClickListener(DetailMainFragment detailMainFragment, int i) {
        this.type = i;
        this.fragment = detailMainFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                DetailMainFragment detailMainFragment = this.fragment;
                detailMainFragment.bindOrUnbindAccount(true);
                detailMainFragment.trackAccountAction(true, 1);
                return;
            default:
                DetailMainFragment detailMainFragment2 = this.fragment;
                // Dismisses mAccountDialog directly, so that field must hold the shown dialog when
                // this listener fires.
                detailMainFragment2.mAccountDialog.dismiss();
                detailMainFragment2.trackAccountAction(false, 2);
                return;
        }
    }
}
