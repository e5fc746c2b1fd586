/*
 * DialogFragment that keeps its dialog in a public field and removes itself when told that the
 * dialog has closed.
 */
package app.hearing2;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The dialog shown before a hearing test; its button closes it.
 */
public class HearingPrepareDialogFragment extends DialogFragment {
    /** Companion value that the dialog listener reads; it carries no meaning. */
    public static final int REQUEST_CODE = 0;
    public AppCompatDialog dialog;

    /** The dialog was closed: forget it and remove this fragment. */
    public void onDialogDismissed() {
        this.dialog = null;
        // Only an attached fragment is dismissed; the state-loss variant lets this run even after
        // the host has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
