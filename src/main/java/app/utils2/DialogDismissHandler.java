/*
 * Dismiss listener whose kind decides what the target is and what happens: 0 exits through
 * LowStorageHelper, 1 updates the NoiseSelectArgs dialog flags, 2 and the default clear fragment
 * dialog references, and 3 finishes the activity.
 */
package app.utils2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.detail3.NoiseSelectArgs;
import app.finddevice.FindDeviceFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    /**
     * The target must have the type its kind expects, or onDismiss fails with ClassCastException.
     * Any kind other than 0 to 3 expects a HearingEnhancementDetectingFragment2.
     */
    public DialogDismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                LowStorageHelper.safelyExit((Context) this.target);
                return;
            case 1:
                NoiseSelectArgs vm = (NoiseSelectArgs) this.target;
                vm.updateDialogFlags(2, 0);
                return;
            case 2:
                ((FindDeviceFragment) this.target).mConfirmDialog = null;
                return;
            case 3:
                Activity activity = (Activity) this.target;
                activity.finish();
                return;
            default:
                HearingEnhancementDetectingFragment2 fragment = (HearingEnhancementDetectingFragment2) this.target;
                fragment.wearInterruptDialog = null;
                fragment.wearContinueButton = null;
                return;
        }
    }
}
