/*
 * Takes RSSI detection results from a BluetoothRssiDetectManager and moves each one off the
 * callback thread. From each scanned earphone it runs account-binding checks and may show a
 * connect capsule or send an earphone status. It then posts a connection notification or hands the
 * device to DiscoveryActionManager. One lazily created shared instance holds the context and
 * detect manager, and registerDiscoverPolicy must run first, because callbacks are dropped while
 * the context is null. unregisterDiscoverPolicy always clears the manager, so a later register can
 * create a new one.
 */
package ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.account.AccountRepository;
import app.dorvelin.BindAccountManager;
import common.ToastUtils;
import app.executor.BluetoothHelper;
import app.executor.ThreadPools;
import notification.NotificationHelper;
import product.ProductIdUtils;
import app.common2.StringUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import com.ixlalor.twspods.R;
import com.oplus.bluetooth.rssidetect.BluetoothRssiDetectCallback;
import com.oplus.bluetooth.rssidetect.BluetoothRssiDetectManager;
import com.oplus.melody.component.coveraction.DiscoveryActionManager;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository;
import com.oplus.melody.util.PlaceHolderReceiver;

import java.util.List;

import ble.rssi.ScanDevice;

public class OplusBleReceiver implements BluetoothRssiDetectCallback {
    /**
     * Monitor used only by getInstance to serialize creation of the shared instance.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile so the unlocked first check in getInstance sees either null or a fully constructed
     * object.
     */
    public static volatile OplusBleReceiver instance;
    /**
     * Set by registerDiscoverPolicy even when registration is skipped or fails; stays null until
     * then.
     */
    public Context mContext;
    /**
     * Non-null only between a successful registerDiscoverPolicy and the next
     * unregisterDiscoverPolicy; while set, further register calls create no second manager.
     */
    public BluetoothRssiDetectManager rssiDetectManager;

    @Override
    public void onRssiDetectResultCallback(ScanResult scanResult, float f10) {
        // Results without a device, or arriving before registerDiscoverPolicy has set a context,
        // are dropped.
        if (scanResult == null || scanResult.getDevice() == null || this.mContext == null) {
            return;
        }
        // The result and its RSSI value go to RssiDetectRunnable on bleBroadcastExecutor, so the
        // detect callback returns at once.
        ThreadPools.MainAndSerialExecutors.bleBroadcastExecutor.execute(new RssiDetectRunnable(this, scanResult, f10));
    }

    /**
     * Double-checked locking: the outer check skips the lock once created, and the inner check
     * stops two racing threads from each building an instance.
     */
    public static OplusBleReceiver getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OplusBleReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Runs a chain of checks in fixed order, and only when all pass sends the device to
     * TriangleMyDeviceRepository.sendBleEarphoneStatus. A failed check logs and returns without a
     * send.
     */
    public void handleAccountKeyFilterScanResult(ScanDevice scanDevice) {
        String ssoid;
        if (TextUtils.isEmpty(scanDevice.getAddress())) {
            Logger2.error("OplusBleReceiver", "handleAccountKeyFilterScanResult address is empty!");
        } else if (TextUtils.isEmpty(scanDevice.getAccountKeyFilter())) {
            Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: getAccountKeyFilter is empty");
        } else if (!scanDevice.isBoxOpen()) {
            Logger2.debug("OplusBleReceiver", "handleAccountKeyFilterScanResult box is close!");
        } else if (BindAccountManager.getInstance().shouldIgnore(scanDevice)) {
        } else {
            if (!BindAccountManager.getInstance().isSupportBindAccount(scanDevice.getAddress(), scanDevice.isEarphoneSupportBindAccount(), app.common.ToastUtils.formatProductId(scanDevice.getProductId()), scanDevice.getName())) {
                Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: isSupportBindAccount false");
            } else if (!BindAccountManager.getInstance().isMyDeviceStatementAccepted()) {
                Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: isMyDeviceStatementAccepted is false");
            } else {
                // The filter match needs the signed-in account's ssoid, so an empty ssoid stops
                // the check.
                ssoid = AccountRepository.getInstance().getSsoid();
                if (TextUtils.isEmpty(ssoid)) {
                    Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: ssoid is empty!");
                } else if (!BindAccountManager.getInstance().isMatchCurrentAccountByFilter(scanDevice.getAddress(), scanDevice.getAccountKeyFilter(), ssoid)) {
                    Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: isMatchCurrentAccountByFilter is false!");
                } else {
                    EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(scanDevice.getAddress());
                    if (earphone == null) {
                        Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: getEarphoneData failed, return");
                    } else if (earphone.getConnectionState() == 2) {
                        Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: spp is CONNECTED!");
                    } else if (earphone.getHeadsetConnectionState() == 2) {
                        Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: headset is CONNECTED!");
                    } else {
                        Logger2.info("OplusBleReceiver", "handleAccountKeyFilterScanResult: sendBleEarphoneStatus!!");
                        TriangleMyDeviceRepository.getInstance().sendBleEarphoneStatus(scanDevice);
                    }
                }
            }
        }
    }

    /**
     * f10 is the detected RSSI, and z10 switches on the account-binding path.
     */
    public void handleScanResult(ScanDevice scanDevice, float f10, boolean z10) {
        if (TextUtils.isEmpty(scanDevice.getAddress())) {
            return;
        }
        // An incompatible app returns before any BindAccountManager or device state is touched.
        if (AppConfig2.isIncompatibleApp()) {
            Logger2.info("OplusBleReceiver", "handleScanResult: Incompatible app for coloros");
            return;
        }
        // The account path needs z10, a non-export build and account support for the app context.
        if (z10 && !config.AppConfig2.getInstance().isExport() && AppConfig2.isAccountSupported(AppContext.context)) {
            // Both values are stored before any later check, so BindAccountManager records what
            // the device advertised even when the capsule is not shown.
            BindAccountManager.getInstance().updateSupportBindAccount(scanDevice.getAddress(), scanDevice.isEarphoneSupportBindAccount());
            BindAccountManager.getInstance().updateAccountKeyFilter(scanDevice.getAddress(), scanDevice.getAccountKeyFilter());
            if (scanDevice.isEarphoneSupportBindAccount()) {
                if (!scanDevice.isBoxOpen()) {
                    Logger2.debug("OplusBleReceiver", "checkShowConnectCapsule box is close!");
                } else if (TextUtils.isEmpty(scanDevice.getAccountKeyFilter())) {
                    Logger2.debug("OplusBleReceiver", "checkShowConnectCapsule getAccountKeyFilter is empty!");
                } else if (!BindAccountManager.getInstance().isSupportBindAccount(scanDevice.getAddress(), scanDevice.isEarphoneSupportBindAccount(), app.common.ToastUtils.formatProductId(scanDevice.getProductId()), scanDevice.getName())) {
                    Logger2.info("OplusBleReceiver", "checkShowConnectCapsule: isSupportBindAccount false");
                } else {
                    // Same ssoid and filter-match gate as handleAccountKeyFilterScanResult, here
                    // leading to checkShowConnectCapsule.
                    String ssoid = AccountRepository.getInstance().getSsoid();
                    if (TextUtils.isEmpty(ssoid)) {
                        Logger2.info("OplusBleReceiver", "checkShowConnectCapsule: ssoid is empty!");
                    } else if (!BindAccountManager.getInstance().isMatchCurrentAccountByFilter(scanDevice.getAddress(), scanDevice.getAccountKeyFilter(), ssoid)) {
                        Logger2.info("OplusBleReceiver", "checkShowConnectCapsule: isMatchCurrentAccountByFilter is false!");
                    } else {
                        TriangleMyDeviceRepository.getInstance().checkShowConnectCapsule(scanDevice);
                    }
                }
            }
            // Both branches run the account-key check, but fast pairing id 38915 then returns.
            // That device never reaches the RSSI, level, notification or discovery steps. Any
            // other id falls through.
            if (scanDevice.getFastPairingId() != 38915) {
                handleAccountKeyFilterScanResult(scanDevice);
            } else {
                handleAccountKeyFilterScanResult(scanDevice);
                return;
            }
        }
        // The float RSSI is rounded to the nearest integer, so -67.6 is stored as -68.
        scanDevice.setRssi(Math.round(f10));
        // The product id is resolved from the advertised id together with the name before the
        // repository sees the device.
        scanDevice.setProductId(ProductIdUtils.resolveProductId(scanDevice.getProductId(), scanDevice.getName()));
        EarphoneRepository earphoneRepository = EarphoneRepository.getInstance();
        if (earphoneRepository == null) {
            return;
        }
        List<String> addresses = earphoneRepository.getAddresses();
        // Only a non-null empty address list cancels the notification; a null list leaves it as
        // is.
        if (addresses != null && addresses.isEmpty()) {
            NotificationHelper.cancelNotification(this.mContext);
        }
        // applyLevel decides whether this device and RSSI go any further; false ends the scan
        // handling here.
        if (!earphoneRepository.applyLevel(scanDevice, f10)) {
            return;
        }
        // This branch posts a notification and returns, and the discovery action below runs only
        // when notifications are not to be shown.
        if (AppConfig2.shouldShowNotification(this.mContext)) {
            Context context = this.mContext;
            String str = scanDevice.getName();
            if (context != null && !TextUtils.isEmpty(str)) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                Notification.Builder builder = new Notification.Builder(context);
                builder.setSmallIcon(R.mipmap.melody_app_ic_launcher);
                String string = context.getString(R.string.melody_app_notify_new_ear);
                // The device name is put into the format string from
                // R.string.melody_app_notify_new_ear.
                builder.setContentTitle(String.format(string, str));
                builder.setContentText(context.getString(R.string.melody_app_notify_new_connect_device_2));
                // Tapping the notification sends a broadcast to PlaceHolderReceiver with request
                // code 0.
                builder.setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(context, PlaceHolderReceiver.class), 335544320));
                builder.setPriority(1);
                NotificationManager notificationManager2 = (NotificationManager) context.getSystemService("notification");
                // The channel is created once, with no sound, and later calls reuse the existing
                // channel by its id.
                NotificationChannel notificationChannel = notificationManager2.getNotificationChannel("HeyMelody_Channel");
                if (notificationChannel == null) {
                    String c10 = AppConfig2.getAppName(context);
                    notificationChannel = new NotificationChannel("HeyMelody_Channel", c10, 4);
                    notificationChannel.setSound(null, null);
                    notificationManager2.createNotificationChannel(notificationChannel);
                }
                builder.setChannelId(notificationChannel.getId());
                try {
                    // Marks in NotificationHelper that a connection notification is being shown.
                    NotificationHelper.showing.set(true);
                    Notification build = builder.build();
                    build.flags = 48;
                    // The fixed id 1 makes each new notification replace the previous one instead
                    // of stacking.
                    notificationManager.notify(1, build);
                    Logger2.debug("ConnectNotification", "showDevConnNotification: " + build);
                    return;
                } catch (Exception e10) {
                    Logger2.error("ConnectNotification", "showDevConnNotification", e10);
                    return;
                }
            }
            Logger2.debug("ConnectNotification", "mContext is null return");
            return;
        }
        // Any posted notification is cleared before the device is passed to the discovery action.
        NotificationHelper.cancelNotification(this.mContext);
        DiscoveryActionManager.getInstance().onNewDeviceDiscovery(scanDevice);
    }

    /**
     * Registration needs RSSI-detect support, no current manager, Bluetooth permission and
     * accepted basic functions. If Bluetooth is off, it logs and returns with nothing registered.
     */
    public void registerDiscoverPolicy(Context context) {
        this.mContext = context;
        try {
            if (ToastUtils.isRssiDetectSupported() && this.rssiDetectManager == null && BluetoothPermissionUtils.hasBluetoothPermission() && BleSupportChecker.isBasicFunctionsAccepted()) {
                if (!BluetoothHelper.instance.isBluetoothEnabled()) {
                    Logger2.error("OplusBleReceiver", "registerDiscoverPolicy: bluetooth is not enable, return...");
                    return;
                }
                Logger2.debug("OplusBleReceiver", "registerDiscoverPolicy");
                // The earphone repository is told of a disconnect before the new manager is
                // created and registered.
                EarphoneRepository.getInstance().onEarphoneDisconnected();
                this.rssiDetectManager = new BluetoothRssiDetectManager();
                this.rssiDetectManager.registerOplusBluetoothRssiDetectCallback(this);
            }
        } catch (Exception e10) {
            // Any exception leaves no manager, so a later call can try to register again.
            this.rssiDetectManager = null;
            Logger2.error("OplusBleReceiver", StringUtils.concat("registerDiscoverPolicy failed!\u3000", e10));
        }
    }

    public void unregisterDiscoverPolicy() {
        Logger2.debug("OplusBleReceiver", "unregisterDiscoverPolicy");
        try {
            if (ToastUtils.isRssiDetectSupported() && this.rssiDetectManager != null) {
                this.rssiDetectManager.unregisterOplusBluetoothRssiDetectCallback(this);
                // The repository is released only when a manager was actually registered.
                EarphoneRepository.getInstance().release();
            }
        } catch (Exception e10) {
            Logger2.error("OplusBleReceiver", "registerDiscoverPolicy failed!\u3000" + e10);
        } finally {
            // Cleared even if unregistering throws, so the next registerDiscoverPolicy builds a
            // fresh manager.
            this.rssiDetectManager = null;
        }
    }
}
