/*
 * Handles dialog clicks for HearingEnhancementDetectingFragment, and every kind ends in
 * dismissDialogsAndExit. Kind 0 and any kind other than 1 first require a non-null hostActivity,
 * while kind 1 calls it unconditionally.
 */
package app.hearing2;

import android.content.DialogInterface;

public final class ResetDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final HearingEnhancementDetectingFragment owner;

    public ResetDialogClickListener(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int kind) {
        this.kind = kind;
        this.owner = hearingEnhancementDetectingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                HearingEnhancementDetectingFragment fragment = this.owner;
                // With no host activity attached, the click is ignored.
                if (fragment.hostActivity != null) {
                    fragment.dismissDialogsAndExit();
                    return;
                }
                return;
            case 1:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.owner;
                // There is no hostActivity check here, so this path runs even when the fragment
                // has no host activity.
                hearingEnhancementDetectingFragment.dismissDialogsAndExit();
                return;
            default:
                HearingEnhancementDetectingFragment fragment2 = this.owner;
                if (fragment2.hostActivity != null) {
                    fragment2.dismissDialogsAndExit();
                    return;
                }
                return;
        }
    }
}
