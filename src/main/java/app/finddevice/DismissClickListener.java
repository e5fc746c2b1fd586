/*
 * Dialog click listener with two shared instances: mode 1 dismisses the dialog on any button, mode
 * 0 does nothing.
 */
package app.finddevice;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener DISMISS_INSTANCE = new DismissClickListener(1);
    public static final DismissClickListener NO_OP_INSTANCE = new DismissClickListener(0);

    /**
     * 0 leaves the dialog open on click; any other value dismisses it.
     */
    public final int mode;

    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                ArrayList<String> arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
