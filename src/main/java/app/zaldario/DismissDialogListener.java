/*
 * A second kind-coded dialog click listener, shared through five singleton constants. Kinds 0 and
 * 1 dismiss the clicked dialog, while kind 2 instead closes a hint dialog held statically by
 * AccountSyncHelper. Kind 3 forwards the click and its button index to DialogClickHandler, and
 * kind 4 or any other value only logs.
 */
package app.zaldario;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;

import app.melody.equalizer.CustomEqFragment;
import app.finddevice.FindDeviceFragment;
import handler.DialogClickHandler;
import helper.AccountSyncHelper;
import app.utils.Logger2;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener
            DISMISS_ONLY = new DismissDialogListener(0);

    public static final DismissDialogListener
            DISMISS_SELECT_DEVICE = new DismissDialogListener(1);

    public static final DismissDialogListener
            DISMISS_LE_AUDIO_HINT = new DismissDialogListener(2);

    public static final DismissDialogListener
            DISMISS_DELEGATE = new DismissDialogListener(3);

    public static final DismissDialogListener
            DISMISS_LOG_DEVICE_LIST = new DismissDialogListener(4);

    /**
     * Selects the onClick branch and is fixed at construction.
     */
    public final int kind;

    public DismissDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                int defaultValue = ControlBaseFragment.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 1:
                int[] iArr = CustomEqFragment.bandFrequencies;
                dialog.dismiss();
                break;
            case 2:
                AccountSyncHelper instance = AccountSyncHelper.INSTANCE;
                Logger2.debug("RenmeZoDialogHelper", "checkAndShowRenmeZoHintDialog");
                // The dialog closed here is the static one on AccountSyncHelper, not the dialog
                // argument, which this branch ignores.
                AppCompatDialog hintDialog = AccountSyncHelper.dialog;
                if (hintDialog != null) {
                    hintDialog.dismiss();
                    // Clearing the static reference after dismissing means later checks of this
                    // field for null see no dialog. When the field is already null, nothing
                    // happens.
                    AccountSyncHelper.dialog = null;
                }
                break;
            case 3:
                DialogClickHandler.onClick(dialog, which);
                break;
            // Reached for kind 4 and any unlisted kind. The dialog is left untouched.
            default:
                ArrayList<String> arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
                Logger2.debug("FindDeviceFragment", "onDismiss");
                break;
        }
    }
}
