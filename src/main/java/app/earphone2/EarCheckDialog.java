/*
 * Shows a dialog that cannot be cancelled and asks the user to start an ear check for one device
 * address. The NoiseSelectArgs view model is fetched in onCreate, which runs before
 * onCreateDialog, and is scoped to the activity, so it is shared with the host. The start button's
 * listener is added in onStart, and the cancel button goes through a dispatcher. The address is
 * saved to the bundle so it can be restored and the observers attached again when the fragment is
 * recreated.
 */
package app.earphone2;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.detail3.NoiseSelectArgs;
import app.dispatch2.ObserverDispatcher;
import app.ui.click.ViewClickDispatcher;
import ui.dialog.PrimaryDialogClickListener;
import com.ixlalor.twspods.R;
import observer.MelodyObserverRouter;

public class EarCheckDialog extends AppCompatDialogFragment {
    public static final int defaultCode;
    public Callback callback;
    public String address;
    public NoiseSelectArgs viewModel;

    public boolean checkStarted;
    /**
     * Cancelled in onDestroy so a pending toast does not outlive the fragment.
     */
    public Toast toast;

    static {
        defaultCode = 0;
    }

    public interface Callback {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only a recreated fragment takes this branch. It reads the address saved in
        // onSaveInstanceState, pushes it to the shared view model and observes both streams with
        // this fragment as owner, so they stop when the fragment is destroyed.
        if (savedInstanceState != null) {
            this.address = savedInstanceState.getString("key_address");
            this.viewModel.setAddress(this.address);
            this.viewModel.observeEarCheck(this.address).observe(this, new MelodyObserverRouter(this, 28));
            this.viewModel.observeState(this.address).observe(this, new ObserverDispatcher(this, 23));
        }
        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(getContext());
        builder.setTitleRes(R.string.melody_ui_personalized_noise_reduction_ear_check_title);
        builder.setMessageRes(R.string.melody_ui_personalized_noise_reduction_ear_check_info_2);
        // The start button's click handling is attached in onStart so the dialog is not dismissed on click.
        builder.setPositiveButtonRes(R.string.melody_ui_personalized_noise_reduction_ear_check_start, null);
        builder.setNegativeButtonRes(R.string.melody_ui_personalized_noise_reduction_ear_check_cancel, new PrimaryDialogClickListener(this, 9));
        // The back key and outside taps cannot close the dialog, so it closes only through its
        // buttons.
        builder.setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog in super.onStart, and that creates the AlertDialog's
        // buttons. Before this call getButton(-1), the positive button, would return null.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(-1).setOnClickListener(new ViewClickDispatcher(this, 11));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being scoped to the activity, this is the same instance that other fragments of the
        // activity get.
        this.viewModel = (NoiseSelectArgs) new ViewModelProvider(getActivity()).get(NoiseSelectArgs.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.toast != null) {
            this.toast.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_address", this.address);
    }
}
