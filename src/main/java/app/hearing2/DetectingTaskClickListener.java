/*
 * Dialog button handler that steers the detecting fragment's task flow: mode 0 moves on to the
 * next task, any other mode calls resumeDetection.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class DetectingTaskClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HearingEnhancementDetectingFragment2 owner;

    public DetectingTaskClickListener(HearingEnhancementDetectingFragment2 detectingFragment, int mode) {
        this.mode = mode;
        this.owner = detectingFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog and the button index are ignored; only mode decides the action.
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                detectingFragment.moveToNextTask();
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                detectingFragment.resumeDetection();
                return;
            }
        }
    }
}
