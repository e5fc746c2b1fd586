/*
 * Offers a static slot for the open dialog and a one-method confirm callback; the private
 * constructor keeps the class from being created, so all use goes through the static field.
 */
package app.melody2;

import androidx.appcompat.app.AlertDialog;

/**
 * Holds the one confirm dialog of the spatial audio screens that is open at a time, so that its
 * button can close it and hand the confirmation on.
 */
public final class DialogHelper {
    /** The open dialog, or null. */
    public static AlertDialog dialog;

    private DialogHelper() {
    }

    /** Told when the user confirms the dialog. */
    public interface Callback {
        void onConfirm();
    }
}
