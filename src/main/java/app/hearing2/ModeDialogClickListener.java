/*
 * Dialog button listener for the detecting fragment, told apart by a mode number given at
 * construction. Mode 0 and every other mode alike call resumeDetection on the owner, so whichever
 * button it is attached to continues the detection; the dialog and which arguments are not read.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class ModeDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HearingEnhancementDetectingFragment owner;

    public ModeDialogClickListener(HearingEnhancementDetectingFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (mode) {
                case 0:
                    HearingEnhancementDetectingFragment hisFragment = this.owner;
                    int i = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                    hisFragment.resumeDetection();
                    return;
                default:
                    HearingEnhancementDetectingFragment fragment = this.owner;
                    int j = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                    fragment.resumeDetection();
                    return;
            }
        }
}
