package sau.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.r_2;

/**
 * The callback is ignored and cancelling the dialog does nothing.
 */
public class ReminderCancelListener implements DialogInterface.OnCancelListener  {
    public ReminderCancelListener(r_2 callback) {}

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
