/*
 * Runs one of two jobs for a FirmwareStateObserver, chosen by kind. Kind 0 detaches the observer's
 * state callback from its upgrade-status LiveData. Any other kind shows a notification that opens
 * the firmware upgrade screen, but only when upgrade notifications are switched on for the
 * observer's device and the repository knows that earphone. Both paths read the observer's
 * macAddress, which must be set first, and the notification path also needs AppContext.context.
 */
package app.firmware.upgrade;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.LiveData;

import app.firmware.OtaSwitchManager;
import app.firmware.UpgradeStatus;
import app.utils.AppContext;
import app.utils.Logger2;
import notification.NotificationHelper;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpgradeNotifyTask implements Runnable {

    public final int kind;
    public final FirmwareStateObserver manager;

    public UpgradeNotifyTask(FirmwareStateObserver firmwareStateObserver, int kind) {
        this.kind = kind;
        this.manager = firmwareStateObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FirmwareStateObserver observer = this.manager;
                Intrinsics.checkNotNullParameter(observer, "this$0");
                // macAddress is late-initialised, so if the observer was never bound to a device
                // this throws UninitializedPropertyAccessException instead of returning.
                String address = observer.macAddress;
                if (address == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                    throw null;
                }
                Logger2.d("UpgradeNotifyManager", "unregisterNotification " + Logger2.maskAddress(address));
                LiveData<UpgradeStatus> liveData = observer.upgradeStateLiveData;
                if (liveData != null) {
                    // Removing the observer stops further upgrade-status changes from reaching it.
                    // The LiveData must already be assigned, or an
                    // UninitializedPropertyAccessException is thrown.
                    liveData.removeObserver(observer.stateObserver);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mFirmwareUpgradeStateLiveData");
                    throw null;
                }
            default:
                FirmwareStateObserver observer2 = this.manager;
                Intrinsics.checkNotNullParameter(observer2, "this$0");
                OtaSwitchManager switchManager = OtaSwitchManager.getInstance();
                String address1 = observer2.macAddress;
                if (address1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                    throw null;
                }
                // This per-device switch decides everything below: when it is off, the task only
                // logs the state and returns at the end.
                boolean isNotificationEnabled = switchManager.isUpgradeNotificationEnabled(address1);
                String address2 = observer2.macAddress;
                if (address2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                    throw null;
                }
                Logger2.d("UpgradeNotifyManager", "onFirmwareUpgradeStateChanged notificationEnabled=" + isNotificationEnabled + " address=" + Logger2.maskAddress(address2));
                if (isNotificationEnabled) {
                    String deviceAddress = observer2.macAddress;
                    if (deviceAddress == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                        throw null;
                    }
                    // The earphone record supplies the name, the product id and the colour for the
                    // intent and the notification. Without it the task logs a warning and shows no
                    // notification.
                    EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(deviceAddress);
                    if (earphone == null) {
                        Logger2.w("UpgradeNotifyManager", "showUpgradeFinishNotification NOT_FOUND " + Logger2.maskAddress(deviceAddress));
                        return;
                    }
                    Logger2.d("UpgradeNotifyManager", "showUpgradeFinishNotification " + Logger2.maskAddress(deviceAddress));
                    Context context = AppContext.context;
                    if (context == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    Intent intent = new Intent(context, FirmwareUpgradeActivity.class);
                    intent.setFlags(268468224);
                    // The activity receives the address, product id, name and colour id as extras.
                    // The colour id is passed as a string, so colour 3 becomes "3".
                    intent.putExtra("device_mac_info", deviceAddress);
                    intent.putExtra("product_id", earphone.getProductId());
                    intent.putExtra("device_name", earphone.getName());
                    intent.putExtra("product_color", String.valueOf(earphone.getColorId()));
                    // Android 12 and later also need the immutable flag on pending intents
                    int pendingFlags = 134217728;
                    if (Build.VERSION.SDK_INT >= 31) {
                        pendingFlags = 201326592;
                    }
                    Context context2 = AppContext.context;
                    if (context2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    }
                    // Wrapping the intent in a PendingIntent lets the notification launch
                    // FirmwareUpgradeActivity when it is tapped.
                    PendingIntent activity = PendingIntent.getActivity(context2, 0, intent, pendingFlags);
                    Context context3 = AppContext.context;
                    // AppContext.context is read again for each use, and each read is checked. A
                    // null context at any of these points throws
                    // UninitializedPropertyAccessException before anything is shown.
                    if (context3 != null) {
                        String name = earphone.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "earphoneDTO.name");
                        Context context4 = AppContext.context;
                        if (context4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        String string = context4.getString(R.string.melody_common_firmware_upgrade_notification_tips);
                        Intrinsics.checkNotNullExpressionValue(string, "ContextGetter.context.ge\u2026pgrade_notification_tips)");
                        Intrinsics.checkNotNullExpressionValue(activity, "notifyPendingIntent");
                        // The device name and the firmware-update tip string are passed to
                        // NotificationHelper together with the icon, the pending intent and the
                        // fixed values 101, 1 and 16.
                        NotificationHelper.show(context3, 101, 1, R.drawable.melody_ui_notification_icon, name, string, activity, 16);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                return;
        }
    }
}
