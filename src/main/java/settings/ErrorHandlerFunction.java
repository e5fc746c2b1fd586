/*
 * Turns a failure into a java.util.function.Function that takes the Throwable. For type 0 it
 * delegates to SettingsFragment.handleSetFailure with the stored fragment and flag. Any other type
 * flips a SpineHealthFragment switch and shows a toast.
 */
package settings;

import com.oplus.melody.ui.widget.MelodySwitchPreference;

import toast.ToastUtils;

import spine.health.SpineHealthFragment;

import java.util.function.Function;

public final class ErrorHandlerFunction implements Function {

    // selects which failure handler apply() runs
    public final int type;

    public final Object target;
    public final boolean checked;

    /**
     * The argument order (target, checked flag, type) differs from the field order.
     */
    public ErrorHandlerFunction(Object obj, boolean z10, int i10) {
        this.type = i10;
        this.target = obj;
        this.checked = z10;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i10 = this.type;
        Object obj2 = this.target;
        boolean z10 = this.checked;
        switch (i10) {
            case 0:
                return SettingsFragment.handleSetFailure((SettingsFragment) obj2, z10, (Throwable) obj);
            // Every type other than 0 casts the target to SpineHealthFragment, so any other target
            // type throws ClassCastException.
            default:
                SpineHealthFragment spineHealthFragment = (SpineHealthFragment) obj2;
                Throwable th2 = (Throwable) obj;
                MelodySwitchPreference switchPreference = spineHealthFragment.mRealTime;
                // revert the switch to its previous state
                switchPreference.setChecked(!z10);
                ToastUtils.showToast(spineHealthFragment.requireContext(), "设置异常");
                // This path always returns null.
                return null;
        }
    }
}
