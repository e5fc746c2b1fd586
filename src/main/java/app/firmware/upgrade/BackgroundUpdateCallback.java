/*
 * Pairs a per-device click method with a static helper that a dialog listener can call without
 * knowing the implementation.
 */
package app.firmware.upgrade;

import android.content.DialogInterface;

/**
 * Takes the answer to a firmware-upgrade dialog about one device (DialogClickListener case 0).
 */
public interface BackgroundUpdateCallback {
    /** which is the dialog button that was clicked. */
    void onDialogClick(String address, int which);

    /** Hands the click on to the callback, then closes the dialog. */
    static void handleDialogClick(BackgroundUpdateCallback callback, String address, DialogInterface dialog, int which) {
        callback.onDialogClick(address, which);
        // Runs after the callback returns, so a callback that throws leaves the dialog open.
        dialog.dismiss();
    }
}
