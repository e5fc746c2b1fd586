/*
 * Dialog button handler for the detecting fragment: mode 0 closes its current dialog and lets the
 * fragment accept clicks again, any other mode exits the detection.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class DetectingDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HearingEnhancementDetectingFragment2 owner;

    public DetectingDialogClickListener(HearingEnhancementDetectingFragment2 detectingFragment, int mode) {
        this.mode = mode;
        this.owner = detectingFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                androidx.appcompat.app.AppCompatDialog dialog = detectingFragment.currentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Set even when there was no dialog to dismiss, so after this button the fragment
                // accepts clicks again either way.
                detectingFragment.clickable = true;
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                // Without the activity there is nowhere to report the exit, so nothing happens.
                if (detectingFragment.activity != null) {
                    detectingFragment.exitDetection();
                }
                return;
            }
        }
    }
}
