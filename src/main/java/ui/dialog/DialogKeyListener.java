/*
 * Dialog key listener that finishes the activity held by a StatementDialogHolder when the back key
 * goes down, provided the weak reference still holds it.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final StatementDialogHolder statementHolder;

    public DialogKeyListener(StatementDialogHolder statementDialogHolder) {
        this.statementHolder = statementDialogHolder;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(final DialogInterface dialogInterface, int keyCode, final KeyEvent keyEvent) {
        dispatchKeyEvent(keyCode, keyEvent, this.statementHolder);
        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // afterwards.
        return false;
    }

    private static void dispatchKeyEvent(int keyCode, KeyEvent keyEvent, StatementDialogHolder statementDialogHolder) {
        // Back key pressed down: close the hosting activity
        if (keyCode == 4 && keyEvent.getAction() == 0 && statementDialogHolder.activityRef.get() != null) {
            statementDialogHolder.activityRef.get().finish();
        }
    }
}
