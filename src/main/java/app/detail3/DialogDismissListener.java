/*
 * Runs cleanup when one of several dialogs is dismissed, with the type choosing the target's class
 * and what to reset. Types 3 to 5 null out fields that held the dialog or related objects, so the
 * owning screen sees them as gone and can build them again. Type 0 passes (4, 0) to the view
 * model's dialog flags, pairing with the (4, 4) sent when the dialog is shown, and type 2 finishes
 * the host activity.
 */
package app.detail3;

import android.content.DialogInterface;

import app.finddevice.FindDeviceFragment;
import app.firmware.upgrade.ActionPanelHolder;
import app.hearing2.EarScanFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DialogDismissListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                ((DetailMainFragment) this.target).mViewModel.updateDialogFlags(4, 0);
                return;
            case 1:
                // Type 1 delegates to ActionPanelHolder's static handler with the same dialog.
                ActionPanelHolder.onDismiss((ActionPanelHolder) this.target, dialogInterface);
                return;
            case 2:
                ((ZenSceneFragment.Host) this.target).activity.finish();
                return;
            case 3:
                ((FindDeviceFragment) this.target).mConfirmDialog = null;
                return;
            case 4:
                EarScanFragment earScanFragment = (EarScanFragment) this.target;
                earScanFragment.mScanDialog = null;
                // The scan timer reference is dropped together with the dialog.
                earScanFragment.mScanTimer = null;
                return;
            default:
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                hearingEnhancementDetectingFragment2.musicInterruptDialog = null;
                hearingEnhancementDetectingFragment2.continueButton = null;
                return;
        }
    }
}
