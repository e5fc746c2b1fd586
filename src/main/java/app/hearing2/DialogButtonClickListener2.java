/*
 * Dialog button listener that picks one action on the detecting fragment by the type fixed at
 * construction. Type 0 dismisses the voice warning dialog, 1 resumes detection and 2 exits
 * detection. Any other type exits only while the fragment holds an activity.
 */
package app.hearing2;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import java.util.List;

public final class DialogButtonClickListener2 implements DialogInterface.OnClickListener {
    public final int type;
    public final HearingEnhancementDetectingFragment2 owner;

    public DialogButtonClickListener2(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2, int type) {
        this.type = type;
        this.owner = hearingEnhancementDetectingFragment2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                AppCompatDialog dialog = this.owner.voiceWarningDialog;
                // A null dialog means none was built, so there is nothing to dismiss.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 1:
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = this.owner;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                hearingEnhancementDetectingFragment2.resumeDetection();
                return;
            case 2:
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment22 = this.owner;
                List<Integer> list2 = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                hearingEnhancementDetectingFragment22.exitDetection();
                return;
            default:
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment23 = this.owner;
                // Without an attached activity the default case returns without exiting.
                if (hearingEnhancementDetectingFragment23.activity != null) {
                    hearingEnhancementDetectingFragment23.exitDetection();
                    return;
                }
                return;
        }
    }
}
