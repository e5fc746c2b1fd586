/*
 * Dialog key listener that makes the rename dialog cancelable when the Back key is released after
 * the rename text has changed.
 */
package app.detail3;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final DetailMainFragment fragment;

    public BackKeyListener(DetailMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // keyCode 4 is KEYCODE_BACK and action 1 is ACTION_UP, so pressing the key down does
        // nothing.
        if (keyCode == 4 && keyEvent.getAction() == 1) {
            if (this.fragment.mRenameChanged) {
                this.fragment.mRenameDialog.setCancelable(true);
            }
        }
        // Returning false leaves the key event to the dialog's default handling.
        return false;
    }
}
