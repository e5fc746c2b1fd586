/*
 * Dismiss listener for DetailFragment's dialogs: mode 0 clears firstDialog and its button, any
 * other mode clears secondDialog and its button. Closing the dialog that carries this listener
 * therefore drops the fragment's references to that dialog and its button.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final DetailFragment owner;

    public DialogDismissListener(DetailFragment detailFragment, int mode) {
        this.mode = mode;
        this.owner = detailFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                DetailFragment fragment = this.owner;
                fragment.firstDialog = null;
                fragment.firstDialogButton = null;
                return;
            }
            default: {
                DetailFragment fragment2 = this.owner;
                fragment2.secondDialog = null;
                fragment2.secondDialogButton = null;
                return;
            }
        }
    }
}
