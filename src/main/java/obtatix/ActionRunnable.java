/*
 * One Runnable switches on an int kind and casts the stored target to the type that kind expects.
 * The kind and target given to the constructor must therefore match, or run fails with
 * ClassCastException. An unknown kind throws IllegalStateException.
 */
package obtatix;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceViewModel;
import app.melody.equalizer.CustomEqFragment;

/**
 * Runs one of several actions chosen by its kind on the given target. Kind 1 fits a dress's tag
 * icons on its cover card. Kind 2 ends the hiding of deleted custom equalizers. Kind 7 reports
 * that the find-device tone is playing: the screen's view model goes to state 3 (playing). Kind 9
 * opens the keyboard on a rename field. Kinds whose callers do not show what they run are not
 * written: they throw.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                // Posted by ObtaTixAdapter once a dress's tag icons are laid out: icons that do not
                // fit on the cover card are dropped from the end.
                ObtaTixAdapter.DressViewHolder holder = (ObtaTixAdapter.DressViewHolder) this.target;
                LinearLayout tags = holder.getTagsContainer();
                int width = tags.getWidth();
                // The width is tracked locally because removeView does not re-measure the row
                // until the next layout. For example, tags 300 px wide on a 250 px cover with a 60
                // px last icon: one removal leaves 240 px, which fits, so the loop stops. The
                // child-count guard stops it on an empty row.
                while (tags.getChildCount() > 0 && width > holder.cardCover.getWidth()) {
                    View last = tags.getChildAt(tags.getChildCount() - 1);
                    width -= last.getWidth();
                    tags.removeView(last);
                }
                return;
            }
            case 2:
                // A second after a delete the earphone no longer lists the deleted equalizers
                // (CustomEqFragment): its lists are taken whole again (CustomEqObserver).
                ((CustomEqFragment) this.target).deletedEqs.clear();
                return;
            case 7:
                // Reaches the view model through the handler's fragment. A null view model leaves
                // the state unchanged.
                FindDeviceViewModel viewModel = ((FindDeviceFragment.ConnectHandler) this.target).fragment.mViewModel;
                if (viewModel != null) {
                    viewModel.setState(3);
                }
                return;
            case 9: {
                // The rename field has the focus once its dialog is laid out: the keyboard opens
                // on it.
                View field = (View) this.target;
                // The service lookup may return null, hence the check; flags 0 asks for the
                // keyboard with no extra hints.
                InputMethodManager keyboard = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null) {
                    keyboard.showSoftInput(field, 0);
                }
                return;
            }
            default:
                // Any kind without a case lands here, including the ones the class comment lists
                // as not written.
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }
}
