/*
 * Maps a fixed kind code to one dialog-button reaction, so shared singleton instances can be
 * passed wherever a DialogInterface.OnClickListener is needed. Each public constant is built once
 * with its kind, and onClick switches on that kind. Most kinds dismiss the dialog, kind 2 cancels
 * it and kind 1 hands the click to ActionPanelHolder. Kind 8 only logs, and kind 9 or any unlisted
 * kind does nothing to the dialog.
 */
package app.zaldario;

import android.content.DialogInterface;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.ArrayList;

import app.melody.equalizer.CustomEqFragment;
import app.finddevice.FindDeviceFragment;
import app.firmware.upgrade.ActionPanelHolder;
import app.firmware.upgrade.FirmwareUpgradeFragment;
import app.utils.Logger2;
import melody.ui.fragment.ZenModeFragment;

// 通用的DialogInterface.OnClickListener, 多数情况只是关闭弹窗
public final class CommonDismissListener implements DialogInterface.OnClickListener {

    public static final CommonDismissListener
            DISMISS_ONLY = new CommonDismissListener(0);

    public static final CommonDismissListener
            DELEGATE_TO_CHOOSER = new CommonDismissListener(1);

    public static final CommonDismissListener
            CANCEL_ONLY = new CommonDismissListener(2);

    public static final CommonDismissListener
            DISMISS_CUSTOM_DRESS = new CommonDismissListener(3);

    public static final CommonDismissListener
            DISMISS_DEVICE_LIST = new CommonDismissListener(4);

    public static final CommonDismissListener
            DISMISS_PLAIN_A = new CommonDismissListener(5);

    public static final CommonDismissListener
            DISMISS_PLAIN_B = new CommonDismissListener(6);

    public static final CommonDismissListener
            DISMISS_PLAIN_C = new CommonDismissListener(7);

    public static final CommonDismissListener
            DISMISS_ZEN_MODE = new CommonDismissListener(8);

    public static final CommonDismissListener
            DISMISS_DEVICE_LIST_LOG = new CommonDismissListener(9);

    /**
     * Chooses the branch in onClick. It is set once in the constructor, and any value outside 0 to
     * 8 falls into the default branch.
     */
    public final int kind;

    public CommonDismissListener(int kind) {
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
                ActionPanelHolder.onDialogClick(dialog, which);
                break;
            case 2:
                int i2 = FirmwareUpgradeFragment.DEFAULT_VALUE;
                // Calls cancel rather than dismiss, so any OnCancelListener registered on the
                // dialog runs before it closes.
                dialog.cancel();
                break;
            case 3:
                int i3 = CustomDressActivity.DEFAULT_VALUE;
                // Only this kind tolerates a null dialog. The other dismissing kinds call the
                // dialog directly and would throw NullPointerException on null.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 4:
                int[] iArr = CustomEqFragment.bandFrequencies;
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                int i8 = ZenModeFragment.DEFAULT_CODE;
                // Neither dismisses nor cancels the dialog; the click is only logged.
                Logger2.debug("ZenModeFragment", "onDismiss");
                break;
            default:
                ArrayList<String> arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
                break;
        }
    }
}
