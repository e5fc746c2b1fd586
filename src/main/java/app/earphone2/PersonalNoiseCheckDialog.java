/*
 * Shows a spinner dialog titled as a personalized noise reduction check in progress, with a single
 * cancel button. Like the ear check dialog, it takes NoiseSelectArgs from the activity in onCreate
 * and saves the device address for recreation. On restore it observes the view model's state and
 * also the repository's earphone data for that address.
 */
package app.earphone2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.detail3.NoiseSelectArgs;
import app.dispatch2.ObserverDispatcher;
import ui.dialog.PrimaryDialogClickListener;
import app.widget.SpinnerDialogs;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import observer.MelodyObserverRouter;

public class PersonalNoiseCheckDialog extends AppCompatDialogFragment {
    public static final int defaultCode;
    public Callback callback;
    public String address;
    public NoiseSelectArgs viewModel;

    static {
        defaultCode = 0;
    }

    public interface Callback {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.address = savedInstanceState.getString("key_address");
            this.viewModel.setAddress(this.address);
            // This observer is tied to the fragment's lifecycle and is removed when the fragment
            // is destroyed.
            this.viewModel.observeState(this.address).observe(this, new MelodyObserverRouter(this, 26));
            // The owner here is the activity, not this fragment. This observer stays registered
            // until the activity is destroyed, even after the dialog is dismissed.
            EarphoneRepository.getInstance().getEarphoneLiveData(this.address).observe(getActivity(), new ObserverDispatcher(this, 20));
        }
        AlertDialog dialog = SpinnerDialogs.createRotatingDialog(getActivity(), true, null);
        dialog.setTitle(getActivity().getString(R.string.melody_ui_personalized_noise_reduction_checking));
        // -3 is the neutral button slot, the only button on this dialog.
        dialog.setButton(-3, getActivity().getText(R.string.melody_ui_common_cancel), new PrimaryDialogClickListener(this, 7));
        SpinnerDialogs.bindAnimation(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the restore branch above always finds viewModel
        // set.
        this.viewModel = (NoiseSelectArgs) new ViewModelProvider(getActivity()).get(NoiseSelectArgs.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_address", this.address);
    }
}
