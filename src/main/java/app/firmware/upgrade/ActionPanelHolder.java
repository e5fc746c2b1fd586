/*
 * Builds its preference row in the constructor and starts two observations bound to the given
 * lifecycle owner: the repository's earphone mapped to OtaEarphoneInfo, and the firmware LiveData
 * of the same address. onEarphoneDataChanged and onFirmwareChanged each store their value and
 * rebuild the summary from both, so the summary is right whichever arrives first. handleClick and
 * handleAction open the firmware upgrade screen with the address and, once known, the product id.
 */
package app.firmware.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Transformations;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.ui.widget.MelodyJumpPreference;

import app.detail3.BaseDetailItem;
import app.detail3.NoiseSelectArgs;
import app.event.EventDispatcher;
import app.firmware.OtaSwitchManager;
import app.task.ConfigConstants;
import app.ui.click.DispatchingClickListener;
import app.utils.Logger2;
import earphone.ota.OtaEarphoneInfo;
import observer.MelodyObserverRouter;
import ui.navigation.MelodyUiManager;

/**
 * The firmware item of the detail screen: it shows the earphones' running firmware version (their
 * OTA state, EventDispatcher kind 15) and a newer firmware once one is found for them
 * (MelodyObserverRouter kind 16); a click opens the firmware upgrade screen (DispatchingClickListener
 * kind 4).
 */
public class ActionPanelHolder extends BaseDetailItem {
    private static final String TAG = "ActionPanelHolder";
    public Context context;
    public String address;
    public OtaEarphoneInfo earphone;
    public FirmwareDTO firmware;
    /**
     * Cleared by onDismiss, so a closed dialog is not held.
     */
    public DialogInterface dialog;
    private final MelodyJumpPreference mPrefView;

    public ActionPanelHolder(LifecycleOwner lifecycleOwner, Context context, NoiseSelectArgs viewModel) {
        this.context = context;
        this.address = viewModel.address;
        // Inflated with a null parent and attachToRoot false, so the row's root layout attributes
        // take effect only when a parent adds it.
        this.mPrefView = (MelodyJumpPreference) LayoutInflater.from(context).inflate(R.layout.melody_ui_recycler_item_pref, null, false);
        this.mPrefView.setShowNext(true);
        this.mPrefView.setTitle(R.string.melody_common_firmware_check_update);
        this.mPrefView.setOnClickListener(new DispatchingClickListener(this, 4));
        // Both observers stop with the lifecycle owner, so this item needs no explicit removal.
        Transformations.map(EarphoneRepository.getInstance().observeEarphone(this.address), ConfigConstants.OTA_EARPHONE_INFO)
                .observe(lifecycleOwner, new EventDispatcher(this, 15));
        OtaSwitchManager.getInstance().getFirmwareLiveData(this.address).observe(lifecycleOwner, new MelodyObserverRouter(this, 16));
    }

    @Override
    public View getItemView() {
        return this.mPrefView;
    }

    public static void handleClick(ActionPanelHolder holder, View view) {
        handleAction(holder, "detail");
    }

    /** Opens the firmware upgrade screen; the source says where the user came from. */
    public static void handleAction(ActionPanelHolder holder, String source) {
        Logger2.i(TAG, "open firmware upgrade from " + source);
        MelodyUiManager.RouteBuilder route = MelodyUiManager.getInstance().resolveRoute("/home/detail/firmware_upgrade");
        route.putString("device_mac_info", holder.address);
        // Before any earphone info has arrived, the route carries only the address.
        if (holder.earphone != null) {
            route.putString("product_id", holder.earphone.getProductId());
        }
        route.navigate(holder.context);
    }

    public void onEarphoneDataChanged(OtaEarphoneInfo info) {
        this.earphone = info;
        updateSummary();
    }

    public static void onFirmwareChanged(ActionPanelHolder holder, FirmwareDTO firmware) {
        holder.firmware = firmware;
        holder.updateSummary();
    }

    /** The running version; a found firmware of another version is offered in its place. */
    private void updateSummary() {
        // With no earphone info yet the current version is an empty string, and the summary shows
        // that.
        String version = this.earphone == null ? "" : EarphoneHelper.getSoftwareVersion(this.address, this.earphone.getDeviceVersionList());
        String found = this.firmware == null ? null : this.firmware.getSoftwareVersion();
        // Offers the found firmware only when it has a version that differs from the running one:
        // running 1.2.0 with 1.3.0 found shows the discovery text, while found 1.2.0 or none shows
        // the current version.
        if (!TextUtils.isEmpty(found) && !TextUtils.equals(found, version)) {
            this.mPrefView.setSummary(this.context.getString(R.string.melody_common_discovery_firmware_info, found));
        } else {
            this.mPrefView.setSummary(this.context.getString(R.string.melody_common_firmware_current_version_summary, version));
        }
    }

    /** A value for another address is not this item's. */
    public static void onValueChanged(ActionPanelHolder holder, String address, Integer value) {
        // Only logs, with the address masked; it changes no state.
        Logger2.i(TAG, "onValueChanged " + Logger2.maskAddress(address) + " " + value);
    }

    public static void onDismiss(ActionPanelHolder holder, DialogInterface dialog) {
        holder.dialog = null;
    }

    /**
     * Every button closes the dialog; which is not examined.
     */
    public static void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
