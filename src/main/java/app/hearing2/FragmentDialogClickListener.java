/*
 * Dialog button handler for DetailFragment: both modes call onDialogButtonClick, so the mode value
 * does not change what a click does.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DetailFragment owner;

    public FragmentDialogClickListener(DetailFragment detailFragment, int mode) {
        this.mode = mode;
        this.owner = detailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog and the pressed button index are not consulted.
        switch (this.mode) {
            case 0: {
                DetailFragment fragment = this.owner;
                fragment.onDialogButtonClick();
                return;
            }
            default: {
                DetailFragment fragment2 = this.owner;
                fragment2.onDialogButtonClick();
                return;
            }
        }
    }
}
