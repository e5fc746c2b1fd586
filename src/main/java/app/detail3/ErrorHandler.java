/*
 * Failure handler for futures started by switches and account actions. The kind picks the owner
 * type and how the UI rolls back after an error. Kind 0 refreshes a DetailMainFragment's account
 * state with code 2. Kinds 1 and 2 uncheck or recheck a SpineHealthFragment switch and show a
 * toast. Any other kind resets a FindDeviceFragment's lost-remind switch and logs the error. apply
 * always returns null, so the derived future completes with null.
 */
package app.detail3;

import com.oplus.melody.ui.widget.MelodySwitchPreference;

import app.finddevice.FindDeviceFragment;
import toast.ToastUtils;
import app.utils.Logger2;
import spine.health.SpineHealthFragment;

import java.util.Objects;
import java.util.function.Function;

public final class ErrorHandler implements Function {
    public final Object owner;
    public final boolean bind;
    public final int kind;

    public ErrorHandler(Object owner, boolean bind, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.bind = bind;
    }

    @Override
    public final Object apply(Object o) {
        Object result = null;
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    // Any kind other than 0, 1 or 2 needs a FindDeviceFragment owner; its switch
                    // is reset to !bind and the error is logged, with no toast.
                    Object object = this.owner;
                    boolean bind = this.bind;
                    Throwable error = (Throwable) o;
                    ((FindDeviceFragment)object).mLostRemindPreference.setChecked(bind ^ true);
                    Logger2.error("FindDeviceFragment", "set safe remind mode exception " + error.getMessage());
                    return result;
                }
                SpineHealthFragment spineHealthFragment = (SpineHealthFragment)this.owner;
                boolean bind = this.bind;
                Throwable error = (Throwable) o;
                int status = SpineHealthFragment.DEFAULT_STATUS;
                MelodySwitchPreference tiredHint = spineHealthFragment.mTiredHint;
                // bind ^ true equals !bind, so a failed request to turn the tired hint on (bind
                // true) leaves the switch unchecked.
                tiredHint.setChecked(bind ^ true);
                // A fixed message is shown as a toast through the fragment's context, so this
                // needs the fragment to still be attached.
                ToastUtils.showToast(spineHealthFragment.requireContext(), "\u8bbe\u7f6e\u5f02\u5e38");
                return null;
            }
            Throwable error = (Throwable) o;
            // Kind 1 is the spine-exercise switch (app.zaldario.CheckedChangeListener, the only
            // maker of kind 1): the switch rolls back and a toast shows, as for kind 2.
            SpineHealthFragment exerciseFragment = (SpineHealthFragment) this.owner;
            exerciseFragment.mSpineExercise.setChecked(this.bind ^ true);
            ToastUtils.showToast(exerciseFragment.requireContext(), "\u8bbe\u7f6e\u5f02\u5e38");
            return null;
        }
        // Kind 0 needs a DetailMainFragment owner; code 2 is the same failure code
        // BindOrUnbindAccountFunction uses for errors that are not timeouts.
        DetailMainFragment detailMainFragment = (DetailMainFragment)this.owner;
        boolean bind = this.bind;
        Throwable error = (Throwable) o;
        int defaultCode = DetailMainFragment.DEFAULT_CODE;
        Objects.requireNonNull(detailMainFragment);
        Logger2.warn("DetailMainFragment", "OnBindOrUnbindAccountClick e2 = "+error.getMessage());
        detailMainFragment.refreshAccountState(bind, 2);
        return null;
    }
}
