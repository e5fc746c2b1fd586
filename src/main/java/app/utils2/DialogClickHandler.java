/*
 * Handles a dialog button click in one of two ways, chosen by the constructor that built the
 * handler. The Context form closes the shared low-storage dialog, may open a cleanup activity, and
 * ends with LowStorageHelper.safelyExit. The controller form passes the click and its flag on to
 * ZendeDexController.handleDialogClick.
 */
package app.utils2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.state.ZendeDexController;
import app.utils.ActivityLauncher;
import app.utils.AppConfig2;
import app.utils.Logger2;

/**
 * Shared by two dialogs. Kind 0 handles the low-storage clear button with a Context target. Any
 * other kind hands off to ZendeDexController.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Holds the go-to-clear choice for kind 0, and the autoSwitch value passed on for kind 1.
     */
    public final boolean gotoClear;

    public DialogClickHandler(boolean gotoClear, Context context) {
        this.kind = 0;
        this.gotoClear = gotoClear;
        this.target = context;
    }

    public DialogClickHandler(ZendeDexController controller, boolean autoSwitch) {
        this.kind = 1;
        this.gotoClear = autoSwitch;
        this.target = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind != 0) {
            ZendeDexController.handleDialogClick((ZendeDexController) this.target, this.gotoClear, dialog, which);
            return;
        }
        boolean shouldGotoClear = this.gotoClear;
        Context ctx = (Context) this.target;
        Logger2.debug("LowStorageHelper", "checkAndShowLowStorageDialog, do clear");
        androidx.appcompat.app.AppCompatDialog dialog2 = LowStorageHelper.dialog;
        // Dismisses the shared dialog and clears the static reference, so it does not keep
        // pointing at a closed dialog.
        if (dialog2 != null) {
            dialog2.dismiss();
            LowStorageHelper.dialog = null;
        }
        if (shouldGotoClear) {
            try {
                Intent intent = new Intent("oplus.intent.action.CLEAR_MAIN_ACTIVITY");
                intent.setPackage("com.coloros.phonemanager");
                intent.addFlags(268435456);
                // Below OS version 23, the primary action is resolved first and the fallback
                // action is set when no activity matches; newer versions launch without this
                // check.
                if (AppConfig2.getOsVersion() < 23 && intent.resolveActivity(ctx.getPackageManager()) == null) {
                    intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity");
                }
                Logger2.info("LowStorageHelper", "gotoClear, intent: " + intent, null);
                ActivityLauncher.startActivity(ctx, intent);
            } catch (Exception e) {
                Logger2.error("LowStorageHelper", "gotoClear: ", e);
            }
        }
        LowStorageHelper.safelyExit(ctx);
    }
}
