/*
 * Builds a bottom warning alert that asks the user to confirm turning the multi-device switch on
 * or off. The caller sets enable and listener before showing it. enable picks the open or close
 * strings for the title, message and neutral button, while the positive button always reads
 * cancel.
 */
package obveto;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixlalor.twspods.R;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import ui.dialog.PrimaryDialogClickListener;
import ui.dialog.SecondaryDialogClickListener;

public class ConfirmSwitchDialog extends DialogFragment {

    public ConfirmListener listener;

    /**
     * Read in onCreateDialog, so it must be set before show; true chooses the open wording and
     * false the close wording.
     */
    public boolean enable;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int contentId = enable
                ? R.string.melody_ui_multi_devices_switch_confirm_open_dialog_title
                : R.string.melody_ui_multi_devices_switch_confirm_close_dialog_title;
        int confirmId = enable
                ? R.string.melody_ui_multi_devices_switch_confirm_open_dialog_summary_v2
                : R.string.melody_ui_multi_devices_switch_confirm_close_dialog_summary;
        int negativeId = enable
                ? R.string.melody_ui_multi_devices_dialog_open
                : R.string.melody_ui_multi_devices_dialog_close;

        AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(requireActivity(), R.style.COUIAlertDialog_BottomWarning);
        builder.readStyleAttributes();
        builder.setTitleRes(contentId);
        builder.setMessageRes(confirmId);
        builder.setPositiveButtonRes(R.string.melody_ui_common_cancel, new PrimaryDialogClickListener(this, 14));
        builder.setNeutralButtonRes(negativeId, new SecondaryDialogClickListener(this, 10));
        // Marks the built dialog as not cancelable, matching the setCancelable(false) call that
        // SwitchCheckedListener makes after show.
        builder.params.cancelable = false;
        final Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public interface ConfirmListener {

    }
}
