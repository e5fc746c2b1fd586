/*
 * Cancel listener whose onCancel body is empty, so cancelling the reminder dialog triggers no
 * action.
 */
package sau.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.UpdateCheckCallback;

public class ReminderCancelListener implements DialogInterface.OnCancelListener  {
    public ReminderCancelListener(UpdateCheckCallback callback) {}

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
