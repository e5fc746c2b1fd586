/*
 * Builds a progress-style alert dialog whose title is the "upgrade running" message, using
 * SauCheck.dialogStyle and a rotating style.
 */
package sau.dialog;

import android.content.Context;
import android.util.TypedValue;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.update2.SauCheck;

import com.ixlalor.twspods.R;

public class RunningDialog {
    public androidx.appcompat.app.AlertDialog dialog;

    public RunningDialog(Context mContext) {
        String message = mContext.getResources().getString(R.string.sau_dialog_upgrade_running);
        int mStyleRes = SauCheck.dialogStyle;
        // Takes the shared SauCheck.dialogStyle, so that value must be set before this constructor
        // runs.
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(mContext, mStyleRes, R.style.COUIAlertDialog_Rotating);
        TypedValue typedValue = new TypedValue();
        // Resolving through the builder's own context picks up the styled theme; passing true
        // follows references so resourceId is the final icon resource.
        builder.params.context.getTheme().resolveAttribute(android.R.attr.alertDialogIcon,typedValue,true);
        builder.params.iconId = typedValue.resourceId;
        builder.setTitleText(message);
        // Built non-cancelable, so the user cannot cancel it away while the upgrade is running.
        builder.params.cancelable = false;
        this.dialog = builder.create();
    }
}
