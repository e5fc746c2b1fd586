/*
 * Builds an alert dialog with a retry and a cancel button that back presses and outside touches
 * cannot close. The retry listener goes on the positive button in onStart, after the dialog
 * exists, while the cancel listener is given to the builder. A toast the fragment may hold is
 * cancelled when the fragment is destroyed. Closing the dialog goes through dismissInternal, which
 * picks the state-loss variant on request.
 */
package app.earphone2;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.ui.click.ClickRouter;
import ui.dialog.PrimaryDialogClickListener;
import com.ixlalor.twspods.R;

/**
 * Shown when a personalized noise reduction result is already saved: check again (only with both
 * earbuds in) or keep the saved one.
 */
public class PersonalizedNoiseExistDialogFragment extends AppCompatDialogFragment {
    public Callback callback;
    public boolean bothInEar;
    /**
     * Cancelled in onDestroy so it does not stay on screen after the dialog is gone.
     */
    public Toast toast;

    public interface Callback {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(getContext());
        builder.setTitleRes(R.string.melody_ui_personalized_noise_reduction_exist_title);
        // The retry button's click is attached in onStart so that the dialog stays open on a refusal.
        builder.setPositiveButtonRes(R.string.melody_ui_personalized_noise_reduction_retry, null);
        builder.setNegativeButtonRes(R.string.melody_ui_common_cancel, new PrimaryDialogClickListener(this, 8));
        // Only the two buttons close the dialog.
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its buttons exist only after this call; -1 is
        // DialogInterface.BUTTON_POSITIVE.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(-1).setOnClickListener(new ClickRouter(this, 13));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    /** Dismisses the dialog, allowing state loss when asked. */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
