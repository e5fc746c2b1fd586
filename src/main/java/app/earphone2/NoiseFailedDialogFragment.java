/*
 * Builds a non-cancelable alert with retry and cancel buttons in onCreateDialog. In onStart, it
 * attaches a DispatchingClickListener to the retry button. The toast is read only in onDestroy,
 * where it is cancelled if present. listener and bothInEar are public fields that this class never
 * reads.
 */
package app.earphone2;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.ui.click.DispatchingClickListener;
import ui.dialog.SecondaryDialogClickListener;
import com.ixlalor.twspods.R;

/**
 * Shown when the personalized noise check failed: check again (only with both earbuds in) or cancel.
 */
public class NoiseFailedDialogFragment extends AppCompatDialogFragment {
    public NoiseFailedListener listener;
    public Dialog failedDialog;
    public boolean bothInEar;
    public Toast toast;

    public interface NoiseFailedListener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(getContext());
        builder.setTitleRes(R.string.melody_ui_personalized_noise_reduction_failed_title);
        // The retry button's click is attached in onStart so that the dialog stays open on a refusal.
        builder.setPositiveButtonRes(R.string.melody_ui_personalized_noise_reduction_retry, null);
        // SecondaryDialogClickListener kind 7 receives the cancel click, with this fragment as its
        // target.
        builder.setNegativeButtonRes(R.string.melody_ui_common_cancel, new SecondaryDialogClickListener(this, 7));
        builder.setCancelable(false);
        // The dialog is kept in failedDialog as well as returned, so the fragment holds the same
        // instance it created.
        this.failedDialog = builder.create();
        return this.failedDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(-1).setOnClickListener(new DispatchingClickListener(this, 10));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toast field may still be null, so it is checked before cancelling.
        if (this.toast != null) {
            this.toast.cancel();
        }
    }
}
