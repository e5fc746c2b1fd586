/*
 * Cancel listener whose onCancel body is empty, so cancelling the dialog triggers no update
 * action.
 */
package sau.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.UpdateCheckCallback;

public class CancelNoOpListener implements DialogInterface.OnCancelListener {
    public CancelNoOpListener(UpdateCheckCallback callback) {}

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
