/*
 * Dismiss listener for the detecting fragment's interruption dialogs. Mode 0 clears the fragment's
 * music-interrupt dialog and button references and any other mode clears the wear-interrupt ones,
 * so the fragment keeps no reference to a dialog that has been dismissed.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class ModeDialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final HearingEnhancementDetectingFragment owner;

    public ModeDialogDismissListener(HearingEnhancementDetectingFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                HearingEnhancementDetectingFragment hisFragment = this.owner;
                hisFragment.musicInterruptDialog = null;
                hisFragment.musicInterruptButton = null;
                return;
            default:
                HearingEnhancementDetectingFragment fragment = this.owner;
                fragment.wearInterruptDialog = null;
                fragment.wearInterruptButton = null;
                return;
        }
    }
}
