/*
 * Logs the cancel and clears the dialog reference in the shared state of the SauCheck passed at
 * construction, so that state no longer holds the cancelled dialog.
 */
package app.update2;

import android.content.DialogInterface;

import androidx.appcompat.app.UpdateCheckCallback;

import app.utils.Logger2;

public class SelfUpdateCancelListener implements DialogInterface.OnCancelListener {
    public final SauCheck agent;

    public SelfUpdateCancelListener(SauCheck sauCheck, UpdateCheckCallback dialog) {
        this.agent = sauCheck;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger2.debug("SauSelfUpdateAgent", "onCancel");
        this.agent.state.dialog = null;
    }
}
