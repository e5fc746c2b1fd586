/*
 * Receives Bluetooth system broadcasts and custom BLE scan broadcasts, and routes each one
 * according to statement acceptance, Bluetooth permissions and a product whitelist. onReceive
 * first forwards the intent synchronously to a state receiver that the shared manager creates on
 * first use, when permissions allow. It then queues a task on a serial executor, passing this
 * receiver, the context and the intent. handleIntent dispatches by action. Connection changes may
 * open the statement screen, and battery events forward levels to the wireless settings helper.
 * Adapter changes cache the state and schedule initialization, and scan results either feed
 * discovery or trigger a statement or permission prompt for nearby whitelisted products.
 */
package ble;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oplus.melody.model.helper.WirelessSettingHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.config2.ProductInfo;
import app.executor.BluetoothHelper;
import app.executor.ThreadPools;
import app.init.InitRunnable;
import app.melody.MelodyBtManager;
import app.task.ActionRunnable;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.PermissionRequestGuard;
import app.utils2.BleSupportChecker;
import app.utils2.StatementNavigationUtils;
import app.headset.DeviceUtils;
import bluetooth.bridge.DeviceManagerProvider;
import ble.rssi.ScanDevice;
import ble.rssi.ScanResultParser;
import melody.whitelist.WhiteListRepository;
import app.bluetooth3.BluetoothDeviceUtils;
import app.common2.LogHelper;
import product.ProductIdUtils;
import ui.navigation.MelodyUiManager;
import app.common3.ByteUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    public static final int NONE = 0;

    private static final String TAG = "BluetoothBroadcastReceiver";

    /**
     * Name lookup that each handler runs before its whitelist check.
     */
    public final String getDeviceName(final BluetoothDevice bluetoothDevice) {
        return BluetoothHelper.instance.getDeviceName(bluetoothDevice);
    }

    /**
     * Permission state from the shared helper; it gates the synchronous forwarding in onReceive
     * and the discovery path for scan broadcasts.
     */
    public final boolean hasBluetoothPermissions() {
        return BluetoothHelper.instance.hasBluetoothPermissions();
    }

    /**
     * Narrows a profile connection change down to supported devices, then may open the statement
     * screen. Every failed check logs and returns without changing any state.
     */
    public final void handleConnectionStateChanged(final Intent intent) {
        if (AppConfig2.isIncompatibleColorOs()) {
            Logger2.w(TAG, "handleConnectionStateChanged: Incompatible app for coloros");
            return;
        }
        final Context context = AppContext.context;
        if (AppConfig2.isAppNotSupport(context)) {
            Logger2.i(TAG, "handleConnectionStateChanged , app not support , return");
            return;
        }

        BluetoothDevice bluetoothDevice = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (bluetoothDevice == null) {
            Logger2.e(TAG, "Device is null when receive connection state change.");
            return;
        }
        String deviceName = getDeviceName(bluetoothDevice);
        if (TextUtils.isEmpty(deviceName)) {
            Logger2.e(TAG, "device name is empty ... ");
            return;
        }
        String address = bluetoothDevice.getAddress();
        if (TextUtils.isEmpty(address)) {
            Logger2.e(TAG, "handleConnectionStateChanged: device address is empty ...");
            return;
        }
        // Names starting with the brand prefix skip the whitelist only while brand checking is
        // enabled; with checking disabled they must be whitelisted like any other name.
        boolean isBrandOnly = false;
        if ("realme".equals(deviceName) || (deviceName != null && deviceName.startsWith("realme"))) {
            isBrandOnly = true;
        }
        if (isBrandOnly && AppConfig2.isBrandCheckEnabled()) {
            Logger2.i(TAG, "RLM check brand only " + Logger2.mask(deviceName));
        } else {
            ProductInfo productInfo = WhiteListRepository.getInstance().getByName(deviceName);
            if (productInfo == null) {
                Logger2.i(TAG, "handleConnectionStateChanged: device not support ...");
                return;
            }
        }
        // The prompt needs all three: connected, not accepted, exit limit not reached. For
        // example, a connected device whose user already accepted leaves the screen closed.
        boolean isAllProfileConnected = DeviceManagerProvider.getInstance().isDeviceConnected(bluetoothDevice);
        LogHelper.logBoolean("handleConnectionStateChanged: isAllProfileConnected:", isAllProfileConnected, TAG);
        if (isAllProfileConnected && !BleSupportChecker.isBasicFunctionsAccepted() && !BleSupportChecker.isStatementExitLimitReached()) {
            Logger2.i(TAG, "onReceive: not accept statement and not click dont agree,start StatementActivity...");
            StatementNavigationUtils.jumpToStatementActivity(AppContext.context);
        }
    }

    /**
     * Prompts for whichever consent is still missing. After basic functions are accepted it routes
     * to the Bluetooth permission screen, capped by a background check count; before that it opens
     * the statement screen unless the exit limit is reached. A rejected dialog stops both paths.
     */
    public final void checkPrivateStatementAndBtPermissions() {
        Context context = AppContext.context;
        if (AppConfig2.isRejectDialog(context)) {
            Logger2.e(TAG, "checkRequestPrivateStatementAndBtPermissions isRejectDialog return");
            return;
        }
        if (BleSupportChecker.isBasicFunctionsAccepted()) {
            if (BleSupportChecker.isBtPermissionCheckCountReached()) {
                Logger2.i(TAG, "checkRequestPrivateStatementAndBtPermissions: check permission count exceed max!");
                return;
            }
            // The counter is stored incremented before the block and fast-click guards, so a
            // suppressed attempt still uses up a check. The log shows the value before the
            // increment: a stored 2 logs count=2 and writes 3.
            int intPreference = BleSupportChecker.getPrivacyValue("bt_permission_checkcount_from_bg", 0);
            BleSupportChecker.setBtPermissionCheckCountFromBg(intPreference + 1);
            Logger2.i(TAG, "checkRequestPrivateStatementAndBtPermissions count=" + intPreference);
            if (!PermissionRequestGuard.isBlocked()) {
                if (ByteUtil.isFastClick()) {
                    Logger2.v("RuntimePermissionHelper", "checkBluetoothPermissionsInEmptyActivity isFastDoubleClick");
                } else {
                    // The permission screen receives the requested permission types as a string
                    // list in a bundle, passed under the route value extra.
                    Bundle bundle = new Bundle();
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("type_bluetooth");
                    bundle.putStringArrayList("key_permissions", permissions);
                    MelodyUiManager.RouteBuilder request = MelodyUiManager.getInstance().resolveRoute("/permission");
                    // Set the lowest route flag bit before navigating
                    request.flags = request.flags & ~1 | 1;
                    request.intent.putExtra("route_value", (Parcelable) bundle);
                    request.navigate(context, null, -1);
                }
            }
            // Once basic functions are accepted, the statement screen is never reopened from here,
            // whatever the permission outcome.
            return;
        }
        // Reached only before acceptance, so the statement screen opens unless the exit limit has
        // been reached.
        if (BleSupportChecker.isBasicFunctionsAccepted() || BleSupportChecker.isStatementExitLimitReached()) {
            Logger2.i(TAG, "checkRequestPrivateStatementAndBtPermissions: isUserExitStatement = true!");
        } else {
            Logger2.i(TAG, "checkRequestPrivateStatementAndBtPermissions jumpToStatementActivity");
            StatementNavigationUtils.jumpToStatementActivity(context);
        }
    }

    /**
     * Handles vendor AT headset events for whitelisted devices. Only the battery command is acted
     * on: its left and right levels are forwarded, while the case level is only logged.
     */
    private void handleVendorSpecificHeadsetEvent(final Context context, final Intent intent) {
        BluetoothDevice bluetoothDevice = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        String stringExtra = IntentUtils.getStringExtra(intent, "android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_CMD");
        Logger2.i(TAG, "handleVendorSpecificHeadsetEvent command = " + stringExtra);
        Object[] args = (Object[]) intent.getExtras().get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS");
        // All three inputs are required; a missing one ends handling before the address and
        // whitelist checks.
        if (bluetoothDevice == null || stringExtra == null || args == null) {
            Logger2.e(TAG, "parameter is invalid");
            return;
        }
        String address = bluetoothDevice.getAddress();
        if (TextUtils.isEmpty(address)) {
            Logger2.e(TAG, "handleVendorSpecificHeadsetEvent addr is empty");
            return;
        }
        String deviceName = getDeviceName(bluetoothDevice);
        ProductInfo productInfo = WhiteListRepository.getInstance().getByName(deviceName);
        if (productInfo == null) {
            Logger2.i(TAG, "handleVendorSpecificHeadsetEvent: not support device");
            return;
        }
        if ("+VDBTY".equals(stringExtra)) {
            // Arguments become a key map from which levels are read by index: 1 left, 2 right and
            // 3 case, as the log labels them.
            HashMap buildKeyMapFromAtArgs = DeviceUtils.buildKeyMapFromAtArgs(args);
            int batteryLevel = DeviceUtils.getBatteryLevel(buildKeyMapFromAtArgs, 1);
            int batteryLevel2 = DeviceUtils.getBatteryLevel(buildKeyMapFromAtArgs, 2);
            int batteryLevel3 = DeviceUtils.getBatteryLevel(buildKeyMapFromAtArgs, 3);
            Logger2.i(TAG, "handleVendorSpecificHeadsetEvent name = " + Logger2.mask(deviceName) + ", leftLevel: " + batteryLevel + ", rightLevel: " + batteryLevel2 + ", boxLevel: " + batteryLevel3);
            WirelessSettingHelper.sendBatteryInfo(context, address, batteryLevel, batteryLevel2);
        }
    }

    /**
     * Forwards the platform battery level only for whitelisted single-battery products, with the
     * level in the first slot and 0 in the second. A missing device, address or name ends handling
     * without a log.
     */
    private void handleBatteryLevelChanged(final Context context, final Intent intent) {
        BluetoothDevice bluetoothDevice = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (bluetoothDevice == null) {
            return;
        }
        String address = bluetoothDevice.getAddress();
        if (TextUtils.isEmpty(address)) {
            return;
        }
        String deviceName = getDeviceName(bluetoothDevice);
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        ProductInfo productInfo = WhiteListRepository.getInstance().getByName(deviceName);
        if (productInfo == null) {
            Logger2.i(TAG, "handleBatteryLevelChanged: not support device");
        } else if (!FeatureSupportUtils.isSingleBatteryProduct(productInfo)) {
            Logger2.i(TAG, "handleBatteryLevelChanged: not singleBatteryDevice ...");
        } else {
            int deviceBatteryLevel = common.ToastUtils.getBatteryLevel(bluetoothDevice);
            Logger2.i(TAG, "handleBatteryLevelChanged: name=" + Logger2.mask(deviceName) + " batteryLevel=" + deviceBatteryLevel);
            WirelessSettingHelper.sendBatteryInfo(context, address, deviceBatteryLevel, 0);
        }
    }

    /**
     * Fallback for scan broadcasts that arrive before permissions and acceptance. It identifies
     * the product from manufacturer data and the advertised name, and requests configurations for
     * unknown products. It prompts for the statement or permissions only for nearby products that
     * support fast discovery.
     */
    private void handleMelodyBtPermissionAndBasicFunctions(final ScanResult scanResult) {
        ScanRecord scanRecord = scanResult.getScanRecord();
        int productId;
        if (scanRecord == null) {
            Logger2.i("ScanResultParser", "parseProductId  data null , return");
            productId = 0;
        } else {
            // The product id comes from the first manufacturer data block present, checked in this order
            byte[] manufacturerData = scanRecord.getManufacturerSpecificData(1946);
            if (manufacturerData != null) {
                productId = ScanResultParser.readProductId(manufacturerData);
            } else {
                byte[] manufacturerData2 = scanRecord.getManufacturerSpecificData(41992);
                if (manufacturerData2 != null) {
                    // This block first reads three bytes from offset 0 as the id. If the whitelist
                    // has no product for that id, the parser's standard read of the same data
                    // replaces it.
                    productId = ToastUtils.bytesToInt(manufacturerData2, 0, 3, false);
                    if (WhiteListRepository.getInstance().getByProductId(productId) == null) {
                        productId = ScanResultParser.readProductId(manufacturerData2);
                    }
                } else {
                    byte[] manufacturerData3 = scanRecord.getManufacturerSpecificData(1839);
                    if (manufacturerData3 != null) {
                        // Ids from this block are reduced to their base product id before the
                        // lookup.
                        productId = ProductIdUtils.getBaseProductId(ScanResultParser.readProductId(manufacturerData3));
                    } else {
                        Logger2.i("ScanResultParser", "parseProductId OldVersion!");
                        // With no recognized block the id is 0, which leaves the name as the only
                        // lookup key.
                        productId = 0;
                    }
                }
            }
        }
        ScanRecord nameRecord = scanResult.getScanRecord();
        String deviceName;
        if (nameRecord != null) {
            deviceName = nameRecord.getDeviceName();
        } else {
            deviceName = "";
        }
        Logger2.i(TAG, "handleMelodyBtPermissionAndBasicFunctions productId = " + ToastUtils.toHexString(productId) + ", devName = " + Logger2.mask(deviceName));
        // Only when both keys are missing does it stop; an id of 0 with a named record still goes
        // on to a combined lookup.
        if (productId == 0 && TextUtils.isEmpty(deviceName)) {
            Logger2.v(TAG, "handleMelodyBtPermissionAndBasicFunctions productId is 0 and devName is empty!");
            return;
        }
        ProductInfo productInfo = WhiteListRepository.getInstance().getByProductIdAndName(productId, deviceName);
        if (productInfo == null) {
            Logger2.v(TAG, "handleMelodyBtPermissionAndBasicFunctions config is null! productId = " + productId + ", devName = " + Logger2.mask(deviceName));
            // An unknown product triggers a configuration request for the formatted id, and no
            // prompt.
            EarphoneRepository.getInstance().requestProductConfig(app.common.ToastUtils.formatProductId(productId));
            return;
        }
        ProductInfo.FunctionInfo function = productInfo.getFunction();
        // A product without function info counts as supporting fast discovery.
        if (function != null && !FeatureSupportUtils.isSupported(function.getFastDiscovery())) {
            Logger2.w(TAG, "handleMelodyBtPermissionAndBasicFunctions has no fastDiscovery function");
            return;
        }
        // Signal is compared by magnitude: -45 gives 45 and goes on to the prompt check, while -60
        // gives 60 and is only logged.
        int rssi = scanResult.getRssi();
        // Only devices close enough are handled
        if (Math.abs(rssi) > 50) {
            LogHelper.logDebugInt("handleMelodyBtPermissionAndBasicFunctions rssi is invalid, rssi = ", rssi, TAG);
        } else {
            checkPrivateStatementAndBtPermissions();
        }
    }

    /**
     * Dispatches by action string; any action not listed here falls through and is ignored.
     */
    public final void handleIntent(Context context, Intent intent) {
        if (intent == null) {
            Logger2.v(TAG, "onReceive intent is null");
            return;
        }
        Logger2.d(TAG, "onReceive " + intent.getAction(), null);
        Intent intent2 = intent;
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                // Any ACL change refreshes the provider's enabled flag from the current permission
                // state, whichever device changed.
                DeviceManagerProvider.getInstance().setBluetoothEnabled(hasBluetoothPermissions());
                return;
            }
            case "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED": {
                handleBatteryLevelChanged(context, intent2);
                return;
            }
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                // Only headset-profile changes pass through the ignore filter; A2DP and LE audio
                // changes below go straight to handling.
                if (!BluetoothDeviceUtils.isIgnoredIntent(intent2)) {
                    handleConnectionStateChanged(intent2);
                }
                return;
            }
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
            case "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED": {
                handleConnectionStateChanged(intent2);
                return;
            }
            case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT: {
                handleVendorSpecificHeadsetEvent(context, intent2);
                return;
            }
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // After the user has left the statement without accepting, adapter changes are
                // ignored entirely.
                if (BleSupportChecker.isStatementExitLimitReached() && !BleSupportChecker.isBasicFunctionsAccepted()) {
                    Logger2.v(TAG, "onReceive: user exit statement,return ...");
                    return;
                }
                // The default 0 matches neither 10 nor 12 (the platform's STATE_OFF and STATE_ON),
                // so a missing extra caches 0 and does nothing else.
                int intExtra = IntentUtils.getIntExtra(intent2, BluetoothAdapter.EXTRA_STATE, 0);
                // Without permissions or acceptance the state is not cached. Only turning
                // Bluetooth on, with brand checking enabled in a non-export build, prompts for
                // what is missing.
                if (AppConfig2.isBtPermissionRequired(AppContext.context)
                        && (!hasBluetoothPermissions() || !BleSupportChecker.isBasicFunctionsAccepted())) {
                    Logger2.v(TAG, "onReceive has no bt permissions!");
                    if (intExtra == 12 && AppConfig2.isBrandCheckEnabled() && !config.AppConfig2.getInstance().isExport()) {
                        checkPrivateStatementAndBtPermissions();
                    }
                    return;
                }
                Logger2.logStateUpdate();
                // Cached only after the permission gate has passed.
                BluetoothHelper.instance.cachedState.set(intExtra);
                if (intExtra == 12) {
                    Logger2.i(TAG, "registerDiscoverPolicy bluetooth on");
                    OplusBleReceiver.getInstance().unregisterDiscoverPolicy();
                    // Initialization is posted on the main handler one second after Bluetooth
                    // turns on. The discover policy is unregistered first, as it is when Bluetooth
                    // turns off.
                    ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new InitRunnable(context, 1), 1000L);
                    return;
                }
                if (intExtra == 10) {
                    Logger2.i(TAG, "unregisterDiscoverPolicy");
                    OplusBleReceiver.getInstance().unregisterDiscoverPolicy();
                    return;
                }
                return;
            }
            case "oplus.intent.action.MELODY_BT_SCAN":
            case "oppo.intent.action.OPPOPODS_BT_SCAN":
            case "oplus.intent.action.OPLUSPODS_BT_SCAN": {
                // Same exit-statement gate as for adapter changes, so scan broadcasts are dropped
                // in that state too.
                if (BleSupportChecker.isStatementExitLimitReached() && !BleSupportChecker.isBasicFunctionsAccepted()) {
                    Logger2.i(TAG, "onReceive: user exit statement,return ...");
                    return;
                }
                // A disabled adapter blocks scans only after acceptance; before it, the fallback
                // below can still prompt.
                if (BleSupportChecker.isBasicFunctionsAccepted() && !BluetoothHelper.instance.isBluetoothEnabled()) {
                    Logger2.e(TAG, "onReceive: bluetooth is not enable, return...");
                    return;
                }
                ScanResult scanResult = (ScanResult) IntentUtils.getParcelableExtra(intent2, "ble_scan_result");
                if (scanResult == null) {
                    Logger2.e(TAG, "onReceive: scan result is null, return...");
                    return;
                }
                // With both acceptance and permissions the scan feeds discovery: the policy is
                // registered, then the parsed device is passed on with the scan's own rssi and
                // false. RssiDetectRunnable passes true instead, and a result that fails to parse
                // is dropped.
                if (BleSupportChecker.isBasicFunctionsAccepted() && hasBluetoothPermissions()) {
                    OplusBleReceiver.getInstance().registerDiscoverPolicy(context);
                    ScanDevice scanDevice = ScanResultParser.parseScanResult(scanResult);
                    if (scanDevice != null) {
                        OplusBleReceiver.getInstance().handleScanResult(scanDevice, scanResult.getRssi(), false);
                    }
                    return;
                } else {
                    Logger2.w(TAG, "onReceive: hasBluetoothPermissions = " + hasBluetoothPermissions() + ", isBasicFunctionsAccepted = " + BleSupportChecker.isBasicFunctionsAccepted());
                    // Missing consent routes the scan to the product check, which may prompt for
                    // the statement or permissions.
                    handleMelodyBtPermissionAndBasicFunctions(scanResult);
                    return;
                }
            }
        }
    }

    /**
     * Does the light forwarding on the broadcast thread, then hands the rest to the serial
     * executor.
     */
    @Override // android.content.BroadcastReceiver
    public void onReceive(final Context context, final Intent intent) {
        Logger2.d(TAG, "m_event_start.onReceive " + intent.getAction(), null);
        // Forwarding needs permissions and, when the app requires Bluetooth permission, acceptance
        // as well. Both branches create the state receiver on first use and skip forwarding while
        // the manager's settings object is set.
        if (hasBluetoothPermissions()) {
            if (AppConfig2.isBtPermissionRequired(AppContext.context)) {
                if (BleSupportChecker.isBasicFunctionsAccepted()) {
                    MelodyBtManager manager = MelodyBtManager.Holder.INSTANCE;
                    if (manager.settings == null) {
                        if (manager.bluetoothReceiver == null) {
                            manager.bluetoothReceiver = new bluetooth.BtStateReceiver();
                        }
                        manager.bluetoothReceiver.onReceive(context, intent);
                    }
                }
            } else {
                MelodyBtManager manager = MelodyBtManager.Holder.INSTANCE;
                if (manager.settings == null) {
                    if (manager.bluetoothReceiver == null) {
                        manager.bluetoothReceiver = new bluetooth.BtStateReceiver();
                    }
                    manager.bluetoothReceiver.onReceive(context, intent);
                }
            }
        }
        // Queued in every case, even when the forwarding above was skipped.
        ThreadPools.MainAndSerialExecutors.serialExecutor.execute(new ActionRunnable(this, context, intent, 3));
    }
}
