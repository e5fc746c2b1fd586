/*
 * Abstract page that keeps two dialogs and their buttons in public fields, so outside listeners
 * can read and clear them, and leaves both dialog callbacks to subclasses to fill in.
 */
package app.hearing2;

import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

/**
 * A hearing page that shows up to two dialogs, each with a button that may be disabled; the
 * dialogs' click listener (DialogButtonClickListener3) closes a dialog only while its button is
 * enabled and then reports to the page, and their dismiss listener (DialogDismissListener) drops
 * the references. The tree shows no page of this kind, so what the two calls do is left to one.
 */
public abstract class DetailFragment extends Fragment {
    /**
     * This class sets none of the four fields, so each stays null until other code assigns it;
     * anything that reads them must check for null.
     */
    public AppCompatDialog firstDialog;
    public Button firstDialogButton;
    public AppCompatDialog secondDialog;
    public Button secondDialogButton;

    /** Called when a dialog button of the page is clicked (FragmentDialogClickListener). */
    public abstract void onDialogButtonClick();

    /** Called after a dialog button was handled, whether or not its dialog closed. */
    public abstract void onDialogActionDone();
}
