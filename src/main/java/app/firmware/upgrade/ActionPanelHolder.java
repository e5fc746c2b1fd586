package app.firmware.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.utils.Logger2;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import earphone.ota.OtaEarphoneInfo;
import ui.navigation.MelodyUiManager;

/**
 * The firmware item of the detail screen: it keeps the earphones' OTA state and the latest firmware
 * found for them, and a click opens the firmware upgrade screen.
 */
public class ActionPanelHolder {
    private static final String TAG = "ActionPanelHolder";
    public Context context;
    public String address;
    public OtaEarphoneInfo earphone;
    public FirmwareDTO firmware;
    public DialogInterface dialog;

    public ActionPanelHolder(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    public static void handleClick(ActionPanelHolder holder, View view) {
        handleAction(holder, "detail");
    }

    /** Opens the firmware upgrade screen; the source says where the user came from. */
    public static void handleAction(ActionPanelHolder holder, String source) {
        Logger2.i(TAG, "open firmware upgrade from " + source);
        MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/home/detail/firmware_upgrade");
        route.putString("device_mac_info", holder.address);
        if (holder.earphone != null) {
            route.putString("product_id", holder.earphone.getProductId());
        }
        route.navigate(holder.context);
    }

    public void onEarphoneDataChanged(OtaEarphoneInfo info) {
        this.earphone = info;
    }

    public static void onFirmwareChanged(ActionPanelHolder holder, FirmwareDTO firmware) {
        holder.firmware = firmware;
    }

    /** A value for another address is not this item's. */
    public static void onValueChanged(ActionPanelHolder holder, String address, Integer value) {
        Logger2.i(TAG, "onValueChanged " + Logger2.maskAddress(address) + " " + value);
    }

    public static void onDismiss(ActionPanelHolder holder, DialogInterface dialog) {
        holder.dialog = null;
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
