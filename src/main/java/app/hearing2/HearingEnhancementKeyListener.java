/*
 * Finishes HearingEnhancementActivity when the back key is pressed in the dialog this listener is
 * attached to.
 */
package app.hearing2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

public final class HearingEnhancementKeyListener implements DialogInterface.OnKeyListener {
    public final HearingEnhancementActivity activity;

    public HearingEnhancementKeyListener(HearingEnhancementActivity hearingEnhancementActivity) {
        this.activity = hearingEnhancementActivity;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        HearingEnhancementActivity hearingEnhancementActivity = this.activity;
        // Key code 4 is the back key and action 0 is key down, so the activity finishes once per
        // press, not again on release. Returning false leaves the event unconsumed, so the
        // dialog's own key handling still runs.
        if (keyCode == 4 && keyEvent.getAction() == 0) {
            hearingEnhancementActivity.finish();
        }
        return false;
    }
}
