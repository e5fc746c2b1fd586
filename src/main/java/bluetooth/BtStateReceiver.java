/*
 * Handles Bluetooth system broadcasts: each one is passed to a worker thread, checked for
 * Bluetooth permission, and sent by its action to a handler. The device handlers look up the
 * shared DeviceInfo record for the broadcast's device from DeviceInfoManager. They update its
 * connection, bond, battery or version fields and post it to the HeadsetCoreService singleton
 * under a numeric message code. The ACL and profile handlers first switch a multi-mode address to
 * its main device. Handlers return early when the device, its DeviceInfo or its name is missing,
 * so only named, known devices reach the service. Profile and bond changes also start follow-up
 * work: a delayed SPP connect message, a delayed battery fetch, a device disconnect, or a
 * settings-library connect after bonding.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.bluetooth.state.BluetoothProfileStateManager;
import app.bluetooth.state.BluetoothSettingLibManager;
import app.config2.ProductInfo;
import app.executor.BluetoothHelper;
import app.executor.ThreadPools;
import app.headset.BtHeadsetBatteryPrefs;
import app.headset.BtHeadsetVersionPrefs;
import app.headset.DeviceUtils;
import app.melody.MelodyBtManager;
import app.support.SupportConfigManager;
import app.update.MiscUtils;
import app.utils.AppContext;
import app.utils.IntentUtils;
import app.utils.LogUtils;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.ota.VersionInfo;
import com.oplus.melody.btsdk.parcel.BluetoothAdapterStateInfo;
import com.oplus.melody.btsdk.settinglib.RenmeZoDeviceManager;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.bluetooth3.BluetoothDeviceUtils;

import common.ToastUtils;

import app.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

// Received bluetooth status change broadcast
public class BtStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the whole dispatch to the IO executor, so onReceive returns at once and
        // handleAction later runs on a worker thread with the captured context and intent.
        ThreadPools.IoExecutorHolder.executor.execute(() -> handleAction(context, intent));
    }

    /**
     * Dispatches one broadcast by its action string. It stops on a null intent or action, and
     * stops after logging when Bluetooth permissions are missing, because every handler reads
     * device data.
     */
    public final void handleAction(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger2.logVerbose("BtStateReceiver", "m_bt_le.Receive action = " + action + ", haPermissions = " + BluetoothHelper.instance.hasBluetoothPermissions() + ", getExtras = " + intent.getExtras());

        if (!BluetoothHelper.instance.hasBluetoothPermissions()) {
            return;
        }

        // The manager is initialised and the RenmeZo info parsed for every permitted action before
        // the switch. This includes actions that fall to the default case and do nothing else.
        MelodyBtManager.Holder.INSTANCE.init(context);
        RenmeZoDeviceManager.getInstance().parseRenmeZoInfo(intent);
        switch (action) {
            // A2DP连接状态改变
            case "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED":
                handleConnectionStateChanged(context, intent, BluetoothProfile.A2DP);
                break;
            // 蓝牙适配器状态改变
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra gives 0. That matches neither STATE_ON nor STATE_OFF, so
                // handleAdapterStateChanged only caches it.
                int state = IntentUtils.getIntExtra(intent, BluetoothAdapter.EXTRA_STATE, 0);
                handleAdapterStateChanged(state);
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                // ACL connect and disconnect share one handler, which is told which one it got
                // through the boolean flag.
                handleAclConnected(intent, true);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                handleAclConnected(intent, false);
                break;
            case "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED":
                handleBatteryLevelChanged(context, intent);
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                handleBondStateChanged(intent);
                break;
            case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT:
                handleVendorSpecificHeadsetEvent(context, intent);
                break;
            // 耳机连接状态改变
            case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                // Headset events that BluetoothDeviceUtils marks as ignored are dropped before any
                // state is touched. Returning here has the same effect as break, because nothing
                // follows the switch.
                if (BluetoothDeviceUtils.isIgnoredHeadsetEvent(intent)) {
                    return;
                }
                handleConnectionStateChanged(context, intent, BluetoothProfile.HEADSET);
                break;
            case "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED":
                handleConnectionStateChanged(context, intent, BluetoothProfile.LE_AUDIO);
                break;
            default:
                break;
        }
    }

    /**
     * Records the ACL connect state on the DeviceInfo and posts it with code 1048593. The
     * transport and LE-open filter below can instead end the call with no post.
     */
    public final void handleAclConnected(Intent intent, boolean isConnected) {
        BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        // A missing transport extra gives 0, which is TRANSPORT_AUTO. It matches neither the LE
        // nor the BR/EDR test in the filter below.
        int transport = IntentUtils.getIntExtra(intent, "android.bluetooth.device.extra.TRANSPORT", 0);
        if (device == null) {
            Logger2.logError("BtStateReceiver", "Device is null when receive acl connected.");
            return;
        }
        String addr = device.getAddress();
        // A multi-mode address is attributed to its main device. addr is reassigned so the LE-open
        // check and the logs below use the main device's address.
        if (BluetoothDeviceUtils.isMultiModeDevice(addr)) {
            device = BluetoothDeviceUtils.getMainDevice(addr);
            if (device == null) {
                Logger2.logError("BtStateReceiver", "mainDevice is null when receive acl connected.");
                return;
            }
            addr = device.getAddress();
        }

        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().obtainDeviceInfo(device);
        if (deviceInfo == null) {
            Logger2.logError("BtStateReceiver", "handleAclConnected set deviceInfo failed! " + LogUtils.maskAddress(addr));
            return;
        }

        String name = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(name)) {
            Logger2.logError("BtStateReceiver", "handleAclConnected name is empty, return! " + LogUtils.maskAddress(addr));
            return;
        }

        // Only connect events must come from a bonded device; disconnect events skip this check.
        // Without permissions the bond state is read as BOND_NONE, so the connect is rejected.
        if (isConnected && (BluetoothHelper.instance.hasBluetoothPermissions() ? device.getBondState() : BluetoothDevice.BOND_NONE) != BluetoothDevice.BOND_BONDED) {
            Logger2.logError("BtStateReceiver", "handleAclConnected device not bond name = " + LogUtils.maskName(name));
            return;
        }

        boolean isLeOpen = BluetoothDeviceUtils.isLeOpen(addr);
        boolean isLeConn = BluetoothProfileStateManager.getInstance(AppContext.context).isRenmeZoConnected(device);
        // Skips the event when LE is not open and the link is over LE. With LE open it skips when
        // the link is BR/EDR, or a connect arrives while the ACL or overall connect state already
        // reads connected, or a disconnect arrives while ACL reads connected and RenmeZo is still
        // connected. Example: LE open, transport LE, connect, neither state connected: nothing
        // matches and the event falls through to be posted.
        if ((!isLeOpen && transport == android.bluetooth.BluetoothDevice.TRANSPORT_LE)
                || (isLeOpen &&
                (transport == android.bluetooth.BluetoothDevice.TRANSPORT_BREDR ||
                        (deviceInfo.getDeviceAclConnectState() == BluetoothProfile.STATE_CONNECTED && isConnected) ||
                        (deviceInfo.getDeviceConnectState() == BluetoothProfile.STATE_CONNECTED && isConnected) ||
                        ((deviceInfo.getDeviceAclConnectState() == BluetoothProfile.STATE_CONNECTED && !isConnected) && isLeConn)))) {
            Logger2.logDebug("BtStateReceiver", "m_bt_le.handleAclConnected, return, isConnected = " + isConnected
                    + ", action = " + intent.getAction() + ", transport = " + transport + ", addr = " + LogUtils.maskAddress(addr) + ", isLeOpen = " + isLeOpen
                    + ", aclState = " + deviceInfo.getDeviceAclConnectState() + ", conState = " + deviceInfo.getDeviceConnectState()
                    + ", leState = " + deviceInfo.getDeviceRenmeZoConnectState() + ", isRenmeZoConnected = " + isLeConn);
            // This is reached by an LE connect that was skipped only because a state already read
            // connected. The ACL state is still set to connected, but nothing is posted.
            if (isConnected && isLeOpen && transport == android.bluetooth.BluetoothDevice.TRANSPORT_LE) {
                deviceInfo.setDeviceAclConnectState(BluetoothProfile.STATE_CONNECTED);
            }
            return;
        }

        Logger2.logInfo("BtStateReceiver", "m_bt_le.handleAclConnected, connected = " + isConnected + ", action = " + intent.getAction() + ", transport = " + transport
                + ", addr = " + LogUtils.maskAddress(addr) + ", isLeOpen = " + isLeOpen + ", aclState = " + deviceInfo.getDeviceAclConnectState() + ", conState = " + deviceInfo.getDeviceConnectState()
                + ", leState = " + deviceInfo.getDeviceRenmeZoConnectState() + ", isRenmeZoConnected = " + isLeConn);
        int state;
        // A connect stores STATE_CONNECTED and any disconnect stores the literal 3. The record is
        // then posted so listeners see the new ACL state.
        if (isConnected) {
            state = BluetoothProfile.STATE_CONNECTED;
        } else {
            state = 3;
        }
        deviceInfo.setDeviceAclConnectState(state);
        MiscUtils.sendDeviceInfo(1048593, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
    }

    private void handleAdapterStateChanged(int state) {
        // The raw state is cached first, so BluetoothHelper holds every value, including the ones
        // the switch below ignores.
        BluetoothHelper.instance.cachedState.set(state);
        Logger2.logInfo("BtStateReceiver", "onReceive: blueState:" + state);
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                BluetoothAdapterStateInfo info2 = new BluetoothAdapterStateInfo(BluetoothAdapter.STATE_ON);
                // The same message code carries both the on and the off adapter state; only the
                // BluetoothAdapterStateInfo payload differs.
                HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048579, info2));
                break;
            case BluetoothAdapter.STATE_OFF:
                BluetoothAdapterStateInfo info = new BluetoothAdapterStateInfo(BluetoothAdapter.STATE_OFF);
                HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048579, info));
                // When the adapter is off, each known DeviceInfo has all five connect states set
                // to 3 after the off message is sent. No per-device message is posted for this
                // reset.
                List<DeviceInfo> connectedInfos = DeviceInfoManager.getInstance().getAllDeviceInfo();
                Iterator<DeviceInfo> it = connectedInfos.iterator();
                while (it.hasNext()) {
                    DeviceInfo deviceInfo = it.next();
                    deviceInfo.setDeviceConnectState(3);
                    deviceInfo.setDeviceAclConnectState(3);
                    deviceInfo.setDeviceHeadsetConnectState(3);
                    deviceInfo.setDeviceA2dpConnectState(3);
                    deviceInfo.setDeviceRenmeZoConnectState(3);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shared by the A2DP, HEADSET and LE_AUDIO broadcasts. It writes the profile's state on the
     * DeviceInfo and posts a profile-specific message. On a fresh connect it then sends an SPP
     * connect; on a disconnect that leaves no relevant profile up, it disconnects the device.
     */
    public final void handleConnectionStateChanged(Context context, Intent intent, int profile) {
        BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            Logger2.logError("BtStateReceiver", "handleConnectionStateChanged Device is null when receive connection state change.");
            return;
        }
        String addr = device.getAddress();
        // Unlike the ACL handler, addr is not reassigned. The baseAddr log and the RenmeZo state
        // write below use the broadcast address, while the other calls use the main device's
        // address.
        if (BluetoothDeviceUtils.isMultiModeDevice(addr)) {
            device = BluetoothDeviceUtils.getMainDevice(addr);
            if (device == null) {
                Logger2.logError("BtStateReceiver", "handleConnectionStateChanged mainDevice is null when receive connection state change.");
                return;
            }
        }
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().obtainDeviceInfo(device);
        if (deviceInfo == null) {
            Logger2.logError("BtStateReceiver", "handleConnectionStateChanged deviceInfo is null!");
            return;
        }

        String name = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(name)) {
            Logger2.logError("BtStateReceiver", "handleConnectionStateChanged name is empty, return!");
            return;
        }

        // Integer.MIN_VALUE marks a missing extra and is not a real profile state, so it never
        // counts as connected or disconnected below.
        int state = IntentUtils.getIntExtra(intent, BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
        int preState = IntentUtils.getIntExtra(intent, BluetoothProfile.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
        BluetoothProfileStateManager stateManager = BluetoothProfileStateManager.getInstance(context);
        // These profile-manager results are read before this event's state is written. They decide
        // whether a drop of one classic profile stops early because the other is still up.
        boolean isA2dpConnected = stateManager.isA2dpConnected(device);
        boolean isHeadsetConnected = stateManager.isHeadsetConnected(device);
        boolean isRenmeZoConnected = stateManager.isRenmeZoConnected(device);
        String profileStr = "";

        Logger2.logInfo("BtStateReceiver", "handleConnectionStateChanged profile = " + profile + ", state = " + state + ", preState = " + preState
                + ", isA2dpConnected = " + isA2dpConnected + ", isHeadsetConnected = " + isHeadsetConnected + ", isRenmeZoConnected = " + isRenmeZoConnected);
        switch (profile) {
            case BluetoothProfile.A2DP:
                profileStr = "A2DP";
                deviceInfo.setDeviceA2dpConnectState(DeviceUtils.mapDeviceType(state));
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    // A classic connect sets product type 101; the LE_AUDIO branch sets 102.
                    deviceInfo.setProductType(101);
                    HeadsetCoreService.Holder.INSTANCE.connectionTracker.onA2dpConnected(device.getAddress());
                } else if (state == BluetoothProfile.STATE_DISCONNECTED && preState == BluetoothProfile.STATE_CONNECTING) {
                    // connect failed
                    Logger2.logError("BtStateReceiver", "handleConnectionStateChanged a2dp connect failed");
                    // A drop straight from CONNECTING to DISCONNECTED counts as a failed connect.
                    // Error state 2 is set and code 1048613 is posted before the regular A2DP post
                    // below.
                    deviceInfo.setConnectErrorState(2);
                    MiscUtils.sendDeviceInfo(1048613, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
                }
                MiscUtils.sendDeviceInfo(1048595, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
                // When A2DP drops while the headset is still connected, the method ends here,
                // skipping both the SPP connect and the device disconnect. The HEADSET branch
                // mirrors this with A2DP.
                if (state == BluetoothProfile.STATE_DISCONNECTED && isHeadsetConnected) {
                    return;
                }
                break;
            case BluetoothProfile.HEADSET:
                profileStr = "HEADSET";
                deviceInfo.setDeviceHeadsetConnectState(DeviceUtils.mapDeviceType(state));
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    deviceInfo.setProductType(101);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED && preState == BluetoothProfile.STATE_CONNECTING) {
                    // connect failed
                    Logger2.logError("BtStateReceiver", "handleConnectionStateChanged headset connect failed");
                    deviceInfo.setConnectErrorState(3);
                    // Unlike the A2DP branch, a failed headset connect also overwrites the headset
                    // connect state with 5 before posting.
                    deviceInfo.setDeviceHeadsetConnectState(5);
                    MiscUtils.sendDeviceInfo(1048613, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
                }
                MiscUtils.sendDeviceInfo(1048594, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
                if (state == BluetoothProfile.STATE_DISCONNECTED && isA2dpConnected) {
                    return;
                }
                break;
            case BluetoothProfile.LE_AUDIO:
                profileStr = "LE_AUDIO";
                String leAddress = device.getAddress();
                // Only CONNECTED or DISCONNECTED states on an LE-open address schedule a battery
                // fetch; intermediate states do not.
                if (BluetoothDeviceUtils.isLeOpen(leAddress)
                        && (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED)) {
                    Logger2.logInfoWithAddress("BtStateReceiver", "m_bt_le.m_bt_bat.handleConnectionStateChanged.getBatteryInfo ", leAddress);
                    // query the battery info one second later
                    ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(new FetchBatteryInfoTask(leAddress, 0), 1L, TimeUnit.SECONDS);
                }
                // The state is keyed by addr, the broadcast address, even when device was replaced
                // by the main device.
                deviceInfo.setDeviceRenmeZoConnectState(addr, DeviceUtils.mapDeviceType(state));
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    deviceInfo.setProductType(102);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED && preState == BluetoothProfile.STATE_CONNECTING) {
                    // connect failed
                    Logger2.logError("BtStateReceiver", "handleConnectionStateChanged le audio connect failed");
                    deviceInfo.setConnectErrorState(5);
                    deviceInfo.setDeviceRenmeZoConnectState(addr, 5);
                    MiscUtils.sendDeviceInfo(1048613, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
                }
                MiscUtils.sendDeviceInfo(1048596, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
                // This branch has no early return, so an LE_AUDIO disconnect always reaches the
                // disconnect test below.
                break;
        }

        // LE-open is checked on the main device's address, which may differ from addr for a
        // multi-mode device.
        boolean isLeOpen = BluetoothDeviceUtils.isLeOpen(device.getAddress());
        Logger2.logInfo("BtStateReceiver", "m_bt_le.handleConnectionStateChanged, " + profileStr + "[" + profile + "], baseAddr: " + LogUtils.maskAddress(addr)
                + ", addr: " + LogUtils.maskAddress(device.getAddress()) + ", name: " + LogUtils.maskName(name) + ", state: " + state + ", preState: " + preState
                + ", conState = " + deviceInfo.getDeviceConnectState() + ", devstate: "
                + HeadsetCoreService.Holder.INSTANCE.getDeviceState(device.getAddress()) + ", isLeOpen: " + isLeOpen + ", isLeConn: " + isRenmeZoConnected);
        // A fresh connect means the previous state was anything but CONNECTED. A2DP waits 300 ms
        // before the SPP connect message; the other profiles send it with no delay. Example: A2DP
        // goes from CONNECTING to CONNECTED and the config supports SPP, so message 2 with the
        // address is sent after 300 ms.
        if (state == BluetoothProfile.STATE_CONNECTED && preState != BluetoothProfile.STATE_CONNECTED) {
            long delay = 0;
            if (profile == BluetoothProfile.A2DP) {
                delay = 300L;
            }
            // connect to spp devices
            ProductInfo productInfo = SupportConfigManager.Holder.INSTANCE.findConfigByAddress(device.getAddress());
            if (productInfo != null && productInfo.getSupportSpp()) {
                String deviceAddress = device.getAddress();
                // Without the service's work handler, the method returns with no connect and logs
                // under the HeadsetCoreService tag.
                if (HeadsetCoreService.Holder.INSTANCE.handler == null) {
                    Logger2.logError("HeadsetCoreService", "connectToDevice: work handler is null");
                    return;
                }
                Logger2.logDebugWithAddress("HeadsetCoreService", "m_bt_le.connectToDevice: MSG_CONNECT_TO_DEVICE, delayTime: " + delay, deviceAddress);
                // Message what 2 carries the device address as its object, to be handled on the
                // service's handler thread.
                HeadsetCoreService.Holder.INSTANCE.handler.sendMessageDelayed(HeadsetCoreService.Holder.INSTANCE.handler.obtainMessage(2, deviceAddress), delay);
            } else {
                Logger2.logError("BtStateReceiver", "checkThenConnect " + LogUtils.maskAddress(device.getAddress()) + " do not support spp , do not connect ");
            }
        } else if (state == BluetoothProfile.STATE_DISCONNECTED && ((profile != BluetoothProfile.LE_AUDIO && !isLeOpen) || (profile == BluetoothProfile.LE_AUDIO && isLeOpen && !isRenmeZoConnected))) {
            // A classic-profile disconnect acts only when LE is not open, and an LE_AUDIO
            // disconnect only when LE is open and RenmeZo no longer reads connected. Example:
            // HEADSET drops, A2DP is already down and LE is not open, so code 1048615 is posted
            // and the device is disconnected.
            HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048615, deviceInfo));
            HeadsetCoreService.Holder.INSTANCE.disconnectDevice(device.getAddress());
            Logger2.logWarning("BtStateReceiver", "handleConnectionStateChanged STATE_DISCONNECTED disconnect, device = " + LogUtils.maskName(name) + ", addr = " + LogUtils.maskAddress(device.getAddress()));
            if (profile == BluetoothProfile.LE_AUDIO) {
                // Only an LE_AUDIO disconnect also tells the RenmeZo manager to drop its state for
                // the address.
                RenmeZoDeviceManager.getInstance().onRenmeZoDisconnected(device.getAddress());
            }
        }
    }

    /**
     * Takes the single level from the platform battery broadcast for devices of type N or S,
     * stores it as the left level, updates the battery notification, and posts a one- or two-entry
     * battery list with code 1048590.
     */
    private void handleBatteryLevelChanged(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        String addr = device.getAddress();
        if (TextUtils.isEmpty(addr)) {
            Logger2.logError("BtStateReceiver", "handleBatteryLevelChanged address is empty");
            return;
        }
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().obtainDeviceInfo(device);
        if (deviceInfo == null) {
            Logger2.logError("BtStateReceiver", "handleBatteryLevelChanged deviceInfo is null");
            return;
        }
        String name = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(name)) {
            Logger2.logError("BtStateReceiver", "handleBatteryLevelChanged deviceName is empty");
            return;
        }
        Logger2.logInfo("BtStateReceiver", "handleBatteryLevelChanged name = " + LogUtils.maskName(name) + " , type = " + deviceInfo.getType() + " , isSupportSpp = " + deviceInfo.isSupportSpp());
        // Only types N and S go on. Any other type, including null, returns.
        if (!"N".equals(deviceInfo.getType()) && !"S".equals(deviceInfo.getType())) {
            return;
        }
        // An SPP-capable device goes on only if isRealDeviceName accepts its name.
        if (deviceInfo.isSupportSpp() && !DeviceUtils.isRealDeviceName(name)) {
            return;
        }

        int newBatteryValue = ToastUtils.getBatteryLevel(device);
        LogUtils.debugLog("BtStateReceiver", "m_bt_bat.handleBatteryLevelChanged " + LogUtils.maskAddress(addr) + "(" + LogUtils.maskName(name) + ") level= " + newBatteryValue);
        // Levels outside 1 to 100 return before any write, so only values in that range are stored
        // or posted.
        if (newBatteryValue < 1 || newBatteryValue > 100) {
            Logger2.logError("BtStateReceiver", "handleBatteryLevelChanged battery exception , return");
            return;
        }

        BtHeadsetBatteryPrefs.setLeftBattery(context, addr, newBatteryValue);
        ToastUtils.updateBatteryNotification(context, name);

        List<BatteryInfo> batteryInfoList = new ArrayList<>();
        batteryInfoList.add(new BatteryInfo(1, newBatteryValue));
        // For one host package and one device name, the level is copied to the right earbud as
        // well. Example: level 80 gives entries (1, 80) and (2, 80).
        boolean isIgnoredRight = "com.coloros.oppopods".equals(context.getPackageName());
        if (isIgnoredRight && "OPPO O-Free".equals(name)) {
            BtHeadsetBatteryPrefs.setRightBattery(context, addr, newBatteryValue);
            batteryInfoList.add(new BatteryInfo(2, newBatteryValue));
        }

        deviceInfo.setBatteryInfo(batteryInfoList);
        MiscUtils.sendDeviceInfo(1048590, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
    }

    /**
     * Records each bond change of a device that is not multi-mode. It reports a failed bond as a
     * connect error, starts a connect once bonded, and drops the LE device record on unbond.
     */
    private void handleBondStateChanged(Intent intent) {
        BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            Logger2.logError("BtStateReceiver", "handleBondStateChanged device is null when receive bond state change.");
            return;
        }

        // A multi-mode address is ignored entirely, so its bond changes are not recorded or
        // posted.
        if (BluetoothDeviceUtils.isMultiModeDevice(device.getAddress())) {
            Logger2.logDebug("BtStateReceiver", "handleBondStateChanged isLeOnlyDevice, return. " + LogUtils.maskAddress(device.getAddress()));
            return;
        }
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().obtainDeviceInfo(device);
        if (deviceInfo == null) {
            Logger2.logError("BtStateReceiver", "handleBondStateChanged bond set device info failed!");
            return;
        }
        // The address is taken from the DeviceInfo's device; the remote-device lookup and the LE
        // record removal below use it.
        String address = deviceInfo.getDevice().getAddress();

        int bondState = IntentUtils.getIntExtra(intent, BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
        int preBondState = IntentUtils.getIntExtra(intent, BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
        // A missing reason gives -1, which can never match the reason test below.
        int bondReason = IntentUtils.getIntExtra(intent, "android.bluetooth.device.extra.REASON", -1);

        Logger2.logInfoWithAddress("BtStateReceiver", "handleBondStateChanged, preBondState: " + preBondState + ", bondState: " + bondState + ", bondReason: " + bondReason, address);
        deviceInfo.setDeviceBondState(bondState);
        HeadsetCoreService headsetCoreService = HeadsetCoreService.Holder.INSTANCE;
        // Every bond change is posted with code 1048633 before the failure, connect and unbond
        // steps.
        MiscUtils.sendDeviceInfo(1048633, deviceInfo, headsetCoreService);
        // A bond counts as failed when it ends in BOND_NONE from BOND_BONDING, or ends in
        // BOND_NONE with reason 6 when isBondRetryNeeded is true. Error state 1 is then both sent
        // directly with 1048613 and posted with 1048615.
        if (bondState == BluetoothDevice.BOND_NONE && (preBondState == BluetoothDevice.BOND_BONDING
                || (BluetoothDeviceUtils.isBondRetryNeeded(device) && bondReason == 6))) {
            // connect failed
            Logger2.logErrorWithAddress("BtStateReceiver", "handleBondStateChanged create bond failed", address);
            deviceInfo.setConnectErrorState(1);
            headsetCoreService.notifyReceiveData(new BluetoothReceiveData<>(1048613, deviceInfo));
            MiscUtils.sendDeviceInfo(1048615, deviceInfo, headsetCoreService);
        }
        if (bondState == BluetoothDevice.BOND_BONDED && !TextUtils.isEmpty(address)) {
            // On BOND_BONDED the device is looked up again on the default adapter by address and
            // handed to the settings-library manager to connect.
            BluetoothDevice btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            if(btDevice != null) {
                BluetoothSettingLibManager.INSTANCE.connect(btDevice);
            } else {
                Logger2.logInfo("BtStateReceiver", "handleBondStateChanged not find this device, connect fail");
            }
        }
        // This runs for every BOND_NONE, including the failed bonds above, so a failed bond also
        // loses its LE device record.
        if (bondState == BluetoothDevice.BOND_NONE) {
            Logger2.logInfoWithAddress("BtStateReceiver", "m_bt_le.handleBondStateChanged, unbound: preState:" + preBondState, address);
            // drop the LE device record of the unbound address
            RenmeZoDeviceManager manager = RenmeZoDeviceManager.getInstance();
            // An invalid address returns here. This is the last step, so only the record removal
            // is skipped.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                Logger2.logErrorWithAddress("m_bt_le.RenmeZoDeviceManager", "resetLeDevice addr is error, ", address);
                return;
            }
            RenmeZoDeviceManager.LeDevice leDevice = manager.getLeDevice(address);
            if (leDevice != null) {
                Logger2.logDebug("m_bt_le.RenmeZoDeviceManager", "resetLeDevice, remove " + leDevice);
                // The two-argument remove takes the entry out of the map only while the address
                // still maps to this same LeDevice. removeDevice is then called for the address.
                manager.devices.remove(leDevice.getDeviceAddress(), leDevice);
                manager.removeDevice(leDevice.getDeviceAddress());
            }
        }
    }

    /**
     * Handles two vendor AT commands. +VDBTY reports left, right and box battery levels; +VDRV
     * reports firmware versions. Any other command does nothing after the checks.
     */
    private void handleVendorSpecificHeadsetEvent(Context context, Intent intent) {
        BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        String command = IntentUtils.getStringExtra(intent, BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
        Logger2.logInfo("BtStateReceiver", "handleVendorSpecificHeadsetEvent command = " + command);
        Object[] arg = (Object[]) intent.getExtras().get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
        if (device == null || command == null || arg == null) {
            Logger2.logError("BtStateReceiver", "parameter is invalid");
            return;
        }

        String baseAddress = device.getAddress();
        if (TextUtils.isEmpty(baseAddress)) {
            Logger2.logError("BtStateReceiver", "handleVendorSpecificHeadsetEvent addr is empty");
            return;
        }

        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().obtainDeviceInfo(device);
        if (deviceInfo == null) {
            Logger2.logError("BtStateReceiver", "handleVendorSpecificHeadsetEvent deviceInfo is null");
            return;
        }

        String deviceName = deviceInfo.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            Logger2.logError("BtStateReceiver", "handleVendorSpecificHeadsetEvent name is empty");
            return;
        }

        if ("+VDBTY".equals(command)) {
            // The AT arguments become a key map in which keys 1, 2 and 3 hold the left, right and
            // box levels. All three prefs are written even when a key is missing, using whatever
            // getBatteryLevel returns for it.
            HashMap<Integer, Object> keyMap = DeviceUtils.buildKeyMapFromAtArgs(arg);
            int leftBattery = DeviceUtils.getBatteryLevel(keyMap, 1);
            int rightBattery = DeviceUtils.getBatteryLevel(keyMap, 2);
            int boxBattery = DeviceUtils.getBatteryLevel(keyMap, 3);

            boolean hasLeftBattery = keyMap.containsKey(1);
            boolean hasRightBattery = keyMap.containsKey(2);
            boolean hasBoxBattery = keyMap.containsKey(3);

            Logger2.logInfo("BtStateReceiver", "m_bt_bat.handleVendorSpecificHeadsetEvent, addr: " + LogUtils.maskAddress(baseAddress) + ", name: " + LogUtils.maskName(deviceName)
                    + ", hasLeftLevel:" + hasLeftBattery + ", leftLevel: " + leftBattery
                    + ", hasRightLevel:" + hasRightBattery + ", rightLevel: " + rightBattery
                    + ", hasBoxLevel:" + hasBoxBattery + ", boxLevel: " + boxBattery);

            BtHeadsetBatteryPrefs.setBoxBattery(context, baseAddress, boxBattery);
            BtHeadsetBatteryPrefs.setLeftBattery(context, baseAddress, leftBattery);
            BtHeadsetBatteryPrefs.setRightBattery(context, baseAddress, rightBattery);
            ToastUtils.updateBatteryNotification(context, deviceName);

            List<BatteryInfo> batteryInfos = deviceInfo.getBatteryInfo();
            // An existing list has its entries updated in place by type, and no entries are added.
            // A new list holds entries only for keys present in the report. Example: keys 1 and 3
            // with no list yields left and box entries only.
            if (batteryInfos != null) {
                for (BatteryInfo info : batteryInfos) {
                    int type = info.mDeviceType;
                    if (type == 1) {
                        info.mLevel = leftBattery;
                    }
                    if (type == 2) {
                        info.mLevel = rightBattery;
                    }
                    if (type == 3) {
                        info.mLevel = boxBattery;
                    }
                }
            } else {
                batteryInfos = new ArrayList<>();
                BatteryInfo batteryInfoLeft = new BatteryInfo(1, leftBattery);
                BatteryInfo batteryInfoRight = new BatteryInfo(2, rightBattery);
                BatteryInfo batteryInfoBox = new BatteryInfo(3, boxBattery);
                if (hasLeftBattery) {
                    batteryInfos.add(batteryInfoLeft);
                }
                if (hasRightBattery) {
                    batteryInfos.add(batteryInfoRight);
                }
                if (hasBoxBattery) {
                    batteryInfos.add(batteryInfoBox);
                }
            }
            deviceInfo.setBatteryInfo(batteryInfos);
            MiscUtils.sendDeviceInfo(1048589, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
        } else if ("+VDRV".equals(command)) {
            ArrayList<VersionInfo> versionInfoList = new ArrayList<>();
            DeviceInfo info = DeviceInfoManager.getInstance().obtainDeviceInfo(device);
            if (info != null) {
                try {
                    // Type N needs exactly seven arguments and takes the seventh as the left
                    // version. T1 and T2 read the box, left and right versions from keys 9, 3 and
                    // 6. Other types give an empty list.
                    if ("N".equals(info.getType()) && arg.length == 7) {
                        String version = String.valueOf(arg[6]);
                        if (!TextUtils.isEmpty(version)) {
                            VersionInfo versionInfo = new VersionInfo(1, 2, version);
                            versionInfoList.add(versionInfo);
                        }
                    } else if ("T1".equals(info.getType()) || "T2".equals(info.getType())) {
                        HashMap<Integer, Object> keyMap = DeviceUtils.buildKeyMapFromAtArgs(arg);
                        if (!keyMap.isEmpty()) {
                            String boxVersion = DeviceUtils.formatNumber(String.valueOf(keyMap.get(9)));
                            String leftVersion = DeviceUtils.formatNumber(String.valueOf(keyMap.get(3)));
                            String rightVersion = DeviceUtils.formatNumber(String.valueOf(keyMap.get(6)));
                            if (!TextUtils.isEmpty(boxVersion)) {
                                VersionInfo versionInfo2 = new VersionInfo(3, 2, boxVersion);
                                versionInfoList.add(versionInfo2);
                            }
                            if (!TextUtils.isEmpty(leftVersion)) {
                                VersionInfo versionInfo = new VersionInfo(1, 2, leftVersion);
                                versionInfoList.add(versionInfo);
                            }
                            if (!TextUtils.isEmpty(rightVersion)) {
                                VersionInfo versionInfo = new VersionInfo(2, 2, rightVersion);
                                versionInfoList.add(versionInfo);

                            }
                        }
                    }
                } catch (Exception e) {
                    // A parsing exception is only logged. Entries added before it stay in the
                    // list.
                    Logger2.logErrorWithThrowable("Utils", "getVersionInfoByAT throws Exception:", e);
                }
            }
            Logger2.logInfo("BtStateReceiver", "handleVendorSpecificHeadsetEvent AT version = " + versionInfoList);
            // An empty list ends here, so neither the prefs nor the DeviceInfo versions change.
            if (ToastUtils.isListEmpty(versionInfoList)) {
                Logger2.logError("BtStateReceiver", "handleVendorSpecificHeadsetEvent versionInfoList is empty!");
                return;
            }
            Iterator<VersionInfo> it = versionInfoList.iterator();
            while (it.hasNext()) {
                VersionInfo versionInfo3 = it.next();
                Logger2.logInfo("BtStateReceiver", "handleVendorSpecificHeadsetEvent info = " + versionInfo3);
                // Each non-empty version is stored under the base address plus a suffix for its
                // type 3, 1 or 2. A missing pref or editor skips only that entry, and apply writes
                // asynchronously.
                if (versionInfo3 != null && !TextUtils.isEmpty(versionInfo3.getVersion())) {
                    if (versionInfo3.getDeviceType() == 3) {
                        String str = versionInfo3.getVersion();
                        SharedPreferences preferences = BtHeadsetVersionPrefs.getPreferences();
                        if (preferences == null) {
                            Logger2.logError("BtHeadsetVersionPreferences", "setHeadsetBoxVersion pref is null!");
                            continue;
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor == null) {
                            Logger2.logError("BtHeadsetVersionPreferences", "setHeadsetBoxVersion editor is null!");
                            continue;
                        }
                        editor.putString(baseAddress + "box_battery", str);
                        editor.apply();
                    } else if (versionInfo3.getDeviceType() == 1) {
                        String str2 = versionInfo3.getVersion();
                        SharedPreferences preferences = BtHeadsetVersionPrefs.getPreferences();
                        if (preferences == null) {
                            Logger2.logError("BtHeadsetVersionPreferences", "setHeadsetLeftVersion pref is null!");
                            continue;
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor == null) {
                            Logger2.logError("BtHeadsetVersionPreferences", "setHeadsetLeftVersion editor is null!");
                            continue;
                        }
                        editor.putString(baseAddress + "left_battery", str2);
                        editor.apply();
                    } else if (versionInfo3.getDeviceType() == 2) {
                        String str3 = versionInfo3.getVersion();
                        SharedPreferences preferences = BtHeadsetVersionPrefs.getPreferences();
                        if (preferences == null) {
                            Logger2.logError("BtHeadsetVersionPreferences", "setHeadsetRightVersion pref is null!");
                            continue;
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor == null) {
                            Logger2.logError("BtHeadsetVersionPreferences", "setHeadsetRightVersion editor is null!");
                            continue;
                        }
                        editor.putString(baseAddress + "right_battery", str3);
                        editor.apply();
                    }
                }
            }
            // The whole list, including any entries whose pref write was skipped, is set on the
            // DeviceInfo and posted with code 1048600.
            deviceInfo.setVersionInfo(versionInfoList);
            MiscUtils.sendDeviceInfo(1048600, deviceInfo, HeadsetCoreService.Holder.INSTANCE);
        }
    }
}
