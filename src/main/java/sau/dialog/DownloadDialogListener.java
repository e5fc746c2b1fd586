/*
 * Routes the update dialog's button clicks to the shared DialogHolder.listener: positive starts
 * the upgrade, negative exits.
 */
package sau.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.UpdateCheckCallback;

public class DownloadDialogListener implements SauDialog.ButtonListener {
    @Override
    public void onButtonClicked(int i) {
        // Only the positive and negative button ids are handled; any other id, such as a neutral
        // button, does nothing.
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                ((FilterRule.PatchListener) DialogHolder.listener).onUpgrade();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                ((FilterRule.PatchListener) DialogHolder.listener).onExit();
                break;
        }
    }

    public DownloadDialogListener(UpdateCheckCallback callback) {}
}
