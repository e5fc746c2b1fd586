/*
 * Closes the dialog whichever button was pressed; which is ignored.
 */
package handler;

import android.content.DialogInterface;

/**
 * Button handler that dialog listeners hand their clicks to: the click closes the dialog.
 */
public final class DialogClickHandler {
    private DialogClickHandler() {
    }

    public static void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
