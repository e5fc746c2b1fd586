package sau.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.r_2;

/**
 * Takes a callback but ignores it; cancelling does nothing.
 */
public class CancelNoOpListener implements DialogInterface.OnCancelListener {
    public CancelNoOpListener(r_2 callback) {}

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
