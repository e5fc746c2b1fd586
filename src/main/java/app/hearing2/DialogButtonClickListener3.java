/*
 * Dialog button handler for DetailFragment that closes one of its two dialogs: mode 0 works on
 * secondDialog and secondDialogButton, any other mode on firstDialog and firstDialogButton. The
 * dialog is dismissed and its field cleared only while it is showing and its stored button is
 * enabled. onDialogActionDone is called in every case, including when nothing was dismissed.
 */
package app.hearing2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class DialogButtonClickListener3 implements DialogInterface.OnClickListener {
    public final int mode;
    public final DetailFragment owner;

    public DialogButtonClickListener3(DetailFragment detailFragment, int mode) {
        this.mode = mode;
        this.owner = detailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                DetailFragment fragment = this.owner;
                Dialog dialog = fragment.secondDialog;
                boolean showing = false;
                if (dialog != null && dialog.isShowing()) {
                    showing = true;
                }
                if (showing) {
                    Button button = fragment.secondDialogButton;
                    // A null or disabled button leaves the dialog open and still referenced.
                    if (button != null && button.isEnabled()) {
                        androidx.appcompat.app.AppCompatDialog alertDialog = fragment.secondDialog;
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Cleared here as well as in DialogDismissListener, so the field is null
                        // right after this call whenever the dismiss callback runs.
                        fragment.secondDialog = null;
                    }
                }
                fragment.onDialogActionDone();
                return;
            }
            default: {
                DetailFragment fragment2 = this.owner;
                Dialog dialog2 = fragment2.firstDialog;
                boolean showing2 = false;
                if (dialog2 != null && dialog2.isShowing()) {
                    showing2 = true;
                }
                if (showing2) {
                    Button button2 = fragment2.firstDialogButton;
                    if (button2 != null && button2.isEnabled()) {
                        androidx.appcompat.app.AppCompatDialog alertDialog2 = fragment2.firstDialog;
                        if (alertDialog2 != null) {
                            alertDialog2.dismiss();
                        }
                        fragment2.firstDialog = null;
                    }
                }
                fragment2.onDialogActionDone();
                return;
            }
        }
    }
}
