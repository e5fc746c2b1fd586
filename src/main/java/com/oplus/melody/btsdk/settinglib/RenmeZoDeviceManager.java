/*
 * Tracks, for each pair of LE audio earbuds, the main earbud address, its partner's address and
 * whether LE mode is open. Entries live in a concurrent map that is filled lazily from shared
 * preferences, where each entry is stored as JSON under its main address. The singleton registers
 * a receiver for the mode-info broadcast, and parseRenmeZoInfo turns its role and mode extras into
 * a created or updated LeDevice that saveLeDevice then writes back. Outgoing broadcasts to the
 * system Bluetooth package ask it to report the mode or to change the LE connection. Both
 * directions are gated by the same permission.
 */
package com.oplus.melody.btsdk.settinglib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.executor.BluetoothHelper;
import app.executor.ThreadPools;

import app.bluetooth3.BluetoothDeviceUtils;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.utils.Logger2;

import app.bluetooth.state.BluetoothProfileStateManager;

import support.ToastUtils;
import product.ProductTypeUtils;

import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils.IntentUtils;
import app.utils.JsonUtils;

public class RenmeZoDeviceManager {
    private static final String TAG = "m_bt_le.RenmeZoDeviceManager";
    /**
     * Volatile is what makes the double-checked locking in getInstance work: other threads never
     * see a partly constructed manager.
     */
    public static volatile RenmeZoDeviceManager instance;
    /**
     * Keyed by main (device) address, with values shared and mutated in place. getLeDevice adds
     * entries on a cache miss, and findDevice and saveLeDevice remove them.
     */
    public final ConcurrentHashMap<String, LeDevice> devices = new ConcurrentHashMap<>();

    public RenmeZoDeviceManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PUT_LEA_MODE_INFO);

        // From API 34 a context-registered receiver must declare RECEIVER_EXPORTED or
        // RECEIVER_NOT_EXPORTED. Exported lets the Bluetooth app, running in another process,
        // deliver the broadcast, and the permission still limits who may send it.
        if (Build.VERSION.SDK_INT > 33) {
            AppContext.context.registerReceiver(
                    this.receiver,
                    intentFilter,
                    PERMISSION_OPLUS_SAFE,
                    null,
                    Context.RECEIVER_EXPORTED);
        } else {
            AppContext.context.registerReceiver(
                    this.receiver,
                    intentFilter,
                    PERMISSION_OPLUS_SAFE,
                    null);
        }

        // Loads the stored preferences off the calling thread
        ThreadPools.IoExecutorHolder.executor.execute(() -> getPreferences());
    }

    /**
     * The first call constructs the manager, which registers the receiver and starts loading
     * preferences, so nothing is received before some caller touches the singleton.
     */
    public static RenmeZoDeviceManager getInstance() {
        if (instance == null) {
            synchronized (RenmeZoDeviceManager.class) {
                if (instance == null) {
                    instance = new RenmeZoDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the system Bluetooth package to connect or disconnect LE audio for this address. Each
     * failed guard (feature off, no permission, bad address, LE not open, not a matching device)
     * returns without sending anything.
     */
    public void changeRenmeZoConnectState(String address, boolean connect) {
        if (!ToastUtils.isRenmeZoEnabled()) {
            return;
        }
        if (!BluetoothPermissionUtils.hasBluetoothPermission()) {
            Logger2.notice(TAG, "changeRenmeZoConnectStateBroadcast: no bt permissions!");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger2.infoWithAddress(TAG, "changeRenmeZoConnectStateBroadcast, addr is invalid ", address);
            return;
        }
        if (!BluetoothDeviceUtils.isLeOpen(address)) {
            Logger2.infoWithAddress(TAG, "changeRenmeZoConnectStateBroadcast, le is not open ", address);
            return;
        }
        // getRemoteDevice rejects malformed addresses, which is why checkBluetoothAddress runs
        // first.
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (!BluetoothDeviceUtils.isRenmeZoDevice(remoteDevice)) {
            Logger2.infoWithAddress(TAG, "changeRenmeZoConnectStateBroadcast, device is not lea ", address);
            return;
        }

        Intent intent = new Intent(RenmeZoDeviceManager.ACTION_CHANGE_LEA_CONN_STATE);
        // setPackage limits delivery to the Bluetooth package, and the permission passed to
        // sendBroadcast requires the receiver to hold it too.
        intent.setPackage(BT_PACKAGE);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, remoteDevice);
        intent.putExtra("conn_state", connect ? "connect" : "disconnect");
        Logger2.info(TAG, "changeRenmeZoConnectStateBroadcast, addr = " + Logger2.maskAddress(address) + ", connect = " + connect);

        // Catching Throwable keeps a failed broadcast from reaching the caller; it is only logged.
        try {
            AppContext.context.sendBroadcast(intent, PERMISSION_OPLUS_SAFE);
        } catch (Throwable th) {
            Logger2.error(TAG, "changeRenmeZoConnectStateBroadcast, addr = " + Logger2.maskAddress(address) + ", connect = " + connect, th);
        }
    }

    /**
     * Looks the address up first as a main address (map, then preferences) and then as a sub
     * address. For example, with entries A and B that both list sub address S, findDevice(S) keeps
     * the bonded ones and drops the unbonded ones from the map and preferences. If both are
     * bonded, the last one iterated wins. Returns null when nothing matches.
     */
    public LeDevice findDevice(String addr) {
        if (TextUtils.isEmpty(addr)) {
            Logger2.warn(TAG, "findDevice addr is null!");
            return null;
        }

        LeDevice leDeviceLocal = getLeDevice(addr);
        if (leDeviceLocal == null) {
            ArrayList<LeDevice> result = new ArrayList<>();
            // Collects the devices whose sub address matches
            devices.forEachValue(Long.MAX_VALUE, value -> {
                if (TextUtils.equals(addr, value.getSubAddress())) {
                    result.add(value);
                }
            });

            if (result.size() == 1) {
                leDeviceLocal = result.get(0);
            } else if (result.size() > 1) {
                for (LeDevice temp : result) {
                    if (BluetoothDeviceUtils.isBonded(temp.getDeviceAddress())) {
                        leDeviceLocal = temp;
                        Logger2.notice(TAG, "findDevice match, device: " + temp);
                    } else {
                        Logger2.warn(TAG, "findDevice remove unbounded, device: " + temp);
                        // The two-argument remove deletes only if the key still maps to this same
                        // object, so a newer entry put by another thread survives.
                        devices.remove(temp.getDeviceAddress(), temp);
                        removeDevice(temp.getDeviceAddress());
                    }
                }
            }
        }
        return leDeviceLocal;
    }

    /**
     * Read-through cache: on a miss it parses the stored JSON and caches the result, so a later
     * call returns the same object that parseRenmeZoInfo mutates.
     */
    public final LeDevice getLeDevice(String addr) {
        if (TextUtils.isEmpty(addr)) {
            Logger2.warn(TAG, "getLeDevice addr is null");
            return null;
        }

        LeDevice leDevice = devices.get(addr);
        if (leDevice == null) {
            LeDevice tempDevice = parseDevice(addr);
            if (tempDevice != null) {
                devices.put(addr, tempDevice);
            }
            leDevice = tempDevice;
        }
        return leDevice;
    }

    /**
     * Keys in this file are main addresses, and values are JSON written by saveLeDevice.
     */
    public final SharedPreferences getPreferences() {
        return MelodyAlivePreferencesHelper.getSharedPreferences("le-device-info");
    }

    /**
     * Returns null for an invalid address or for a missing or empty stored string; otherwise it
     * returns whatever JsonUtils builds from the JSON.
     */
    public final LeDevice parseDevice(String addr) {
        if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
            Logger2.warnWithAddress(TAG, "parseDevice addr is error ", addr);
            return null;
        }

        String json = getPreferences().getString(addr, null);
        if (!TextUtils.isEmpty(json)) {
            LeDevice device = JsonUtils.fromJson(json, LeDevice.class);
            Logger2.infoWithAddress(TAG, "parseDevice, " + device, addr);
            return device;
        }
        return null;
    }

    /**
     * Handles a mode-info intent. With a full set of extras it creates or updates the entry for
     * the main earbud; otherwise it can only flip the LE flag of an already known entry based on
     * which profile connected.
     */
    public void parseRenmeZoInfo(Intent intent) {
        if (BluetoothDeviceUtils.shouldIgnore(intent)) {
            return;
        }
        BluetoothDevice device = IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
        if (device == null || !BluetoothDeviceUtils.isRenmeZoDevice(device)) {
            return;
        }

        BluetoothDevice mDevice = IntentUtils.getParcelableExtra(intent, RenmeZoDeviceManager.EXTRA_OPLUS_BLUETOOTH_CSIP_DEVICE);
        int csipRole = IntentUtils.getIntExtra(intent, RenmeZoDeviceManager.EXTRA_OPLUS_BLUETOOTH_CSIP_ROLE, -1);
        String csipMode = IntentUtils.getStringExtra(intent, RenmeZoDeviceManager.EXTRA_OPLUS_BLUETOOTH_CSIP_MODE);
        int profileState = IntentUtils.getIntExtra(intent, BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);

        // Only the left role makes the intent's own device the main one. For role 1, -1 or any
        // other value the extra CSIP device is main: role 1, device X, CSIP device Y gives main Y
        // and sub X.
        BluetoothDevice mainDevice = csipRole == CSIP_ROLE_LEFT ? device : mDevice;
        BluetoothDevice subDevice = csipRole == CSIP_ROLE_LEFT ? mDevice : device;

        String mainAddress = mainDevice != null ? mainDevice.getAddress() : null;
        String subAddress = subDevice != null ? subDevice.getAddress() : null;
        // LE is counted as open only when the mode string equals CSIP_MODE_OPEN exactly.
        boolean isLeOpen = !TextUtils.isEmpty(csipMode) && csipMode.equals(CSIP_MODE_OPEN);

        // The full path needs a main device, a known role and a mode; a missing CSIP extra with
        // the left role still passes and leaves the sub address null.
        if (mainDevice != null && csipRole != -1 && !TextUtils.isEmpty(csipMode)) {
            LeDevice leDevice = getLeDevice(mainDevice.getAddress());
            Logger2.info(TAG, "checkAndGetDevice " + leDevice);

            // No stored entry either, so a bare entry holding only the main address is cached; the
            // sub address and mode are filled in below.
            if (leDevice == null) {
                if (devices.containsKey(mainDevice.getAddress())) {
                    Logger2.infoWithAddress(TAG, "addLeDevice The device is already exists. ", mainDevice.getAddress());
                } else {
                    LeDevice device2 = new LeDevice();
                    device2.setDeviceAddress(mainDevice.getAddress());
                    devices.put(mainDevice.getAddress(), device2);
                }
            }
            // Read again so the entry just inserted, or one another thread inserted, is the one
            // updated.
            LeDevice updatedLeDevice = getLeDevice(mainDevice.getAddress());
            // Writes only when the sub address or the mode actually changed, so repeated identical
            // broadcasts cause no preference writes and no change event from setLeOpen.
            if (updatedLeDevice != null && (!TextUtils.equals(updatedLeDevice.getSubAddress(), subAddress) || updatedLeDevice.isLeOpen() != isLeOpen)) {
                updatedLeDevice.setSubAddress(subAddress);
                updatedLeDevice.setLeOpen(isLeOpen);
                saveLeDevice(updatedLeDevice);

                // After the LE state changes, the product type on the cached DeviceInfo is
                // recomputed from its address.
                if (BluetoothHelper.instance.hasBluetoothPermissions()) {
                    DeviceInfo info = DeviceInfoManager.getInstance().getDeviceInfo(mainDevice);
                    if (info != null) {
                        info.setProductType(ProductTypeUtils.getProductType(info.getDeviceAddress()));
                    }
                }
            }
            Logger2.notice(TAG, "parseRenmeZoInfo, action = " + intent.getAction() + ", mainDevice = " + Logger2.maskAddress(mainAddress) + ", subDevice = " + Logger2.maskAddress(subAddress) + ", earStatus = " + (csipRole == CSIP_ROLE_LEFT ? "主耳" : csipRole == CSIP_ROLE_RIGHT ? "从耳" : "NA") + ", statusMode = " + csipMode + ", " + updatedLeDevice);
        } else {
            // Partial extras: an LE audio connection marks the device as LE open, while an A2DP or
            // headset connection marks it closed. updateLeDeviceState goes through findDevice, so
            // the intent's device may be a sub address.
            if (TextUtils.equals(intent.getAction(), "android.bluetooth.action.LE_AUDIO_CONNECTION_STATE_CHANGED") && profileState == BluetoothProfile.STATE_CONNECTED) {
                LeDevice state = updateLeDeviceState(device, true);
                Logger2.info(TAG, "parseRenmeZoInfo le profile connected, action = " + intent.getAction() + ", mainDevice = " + Logger2.maskAddress(mainAddress) + ", subDevice = " + Logger2.maskAddress(subAddress) + ", earStatus = " + (csipRole == CSIP_ROLE_LEFT ? "主耳" : csipRole == CSIP_ROLE_RIGHT ? "从耳" : "NA") + ", statusMode = " + csipMode + ", state = " + profileState + ", " + state);
            } else if ((TextUtils.equals(intent.getAction(), "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED") || TextUtils.equals(intent.getAction(), "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) && profileState == BluetoothProfile.STATE_CONNECTED) {
                LeDevice state2 = updateLeDeviceState(device, false);
                Logger2.info(TAG, "parseRenmeZoInfo a2dp or headset profile connected, action = " + intent.getAction() + ", device = " + Logger2.maskAddress(device.getAddress()) + ", state = " + profileState + ", " + state2);
            } else if (TextUtils.equals(intent.getAction(), BluetoothDevice.ACTION_ACL_CONNECTED) || TextUtils.equals(intent.getAction(), ACTION_PUT_LEA_MODE_INFO)) {
                Logger2.trace(TAG, "parseRenmeZoInfo, not match, action = " + intent.getAction() + ", mainDevice = " + Logger2.maskAddress(mainAddress) + ", subDevice = " + Logger2.maskAddress(subAddress) + ", earStatus = " + (csipRole == CSIP_ROLE_LEFT ? "主耳" : csipRole == CSIP_ROLE_RIGHT ? "从耳" : "NA") + ", statusMode = " + csipMode + ", state = " + profileState);
            }
        }
    }

    /**
     * Deletes only the stored JSON and leaves the map entry alone; findDevice removes the map
     * entry itself before calling this.
     */
    public final void removeDevice(String addr) {
        if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
            Logger2.debug(TAG, "removeDevice addr is invalid, addr = " + addr);
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        if (editor == null) {
            Logger2.warn(TAG, "removeDevice editor is null");
            return;
        }
        editor.remove(addr);
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The LE audio link of this address dropped: the Bluetooth app is asked for its LE mode again.
     */
    public void onRenmeZoDisconnected(String address) {
        requestRenmeZoInfoBroadcast(address);
    }

    /**
     * Asks the Bluetooth app to re-send the LE mode info for this address. When LE audio and a
     * classic profile (headset or A2DP) are both connected, the request is sent one second later
     * on the scheduled executor instead of at once.
     */
    public void requestRenmeZoInfoBroadcast(String address) {
        if (!ToastUtils.isRenmeZoEnabled()) {
            return;
        }
        if (!BluetoothPermissionUtils.hasBluetoothPermission()) {
            Logger2.notice(TAG, "requestRenmeZoInfoBroadcast: no bt permissions!");
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger2.noticeWithAddress(TAG, "requestRenmeZoInfoBroadcast, addr is invalid ", address);
            return;
        }
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (!BluetoothDeviceUtils.isRenmeZoDevice(remoteDevice)) {
            Logger2.noticeWithAddress(TAG, "requestRenmeZoInfoBroadcast, is not le device ", address);
            return;
        }
        if (BluetoothProfileStateManager.getInstance(AppContext.context).isRenmeZoConnected(remoteDevice)
                && (BluetoothProfileStateManager.getInstance(AppContext.context).isHeadsetConnected(remoteDevice)
                || BluetoothProfileStateManager.getInstance(AppContext.context).isA2dpConnected(remoteDevice))) {
            Logger2.noticeWithAddress(TAG, "requestRenmeZoInfoBroadcast, all le and br connected, delay request.", address);
            ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(() -> requestRenmeZoInfo(remoteDevice), 1L, TimeUnit.SECONDS);
        } else {
            requestRenmeZoInfo(remoteDevice);
        }
    }

    /**
     * Proceeds when either address is valid. LE-only devices are dropped from the map and not
     * written, and any stored JSON for them is left in place. Otherwise the entry is stored as
     * JSON under its main address.
     */
    public void saveLeDevice(LeDevice leDevice) {
        if (!BluetoothAdapter.checkBluetoothAddress(leDevice.getDeviceAddress()) && !BluetoothAdapter.checkBluetoothAddress(leDevice.getSubAddress())) {
            Logger2.warn(TAG, "saveLeDevice addr is error, device = " + leDevice);
        } else if (BluetoothDeviceUtils.isLeOnlyDevice(leDevice.getDeviceAddress())) {
            Logger2.warn(TAG, "saveLeDevice isLeOnlyDevice return, leDevice = " + leDevice);
            devices.remove(leDevice.getDeviceAddress());
        } else {
            SharedPreferences.Editor editor = getPreferences().edit();
            // With no editor the entry stays only in memory and is lost once the process ends.
            if (editor != null) {
                String leDeviceJson = JsonUtils.toJson(leDevice);
                Logger2.info(TAG, "saveLeDevice, leDeviceJson = " + leDevice);
                editor.putString(leDevice.getDeviceAddress(), leDeviceJson);
                editor.apply();
                return;
            }
            Logger2.warn(TAG, "saveLeDevice editor is null, device = " + leDevice);
        }
    }

    /**
     * Sends the GET request with the device attached. The PUT action that parseRenmeZoInfo handles
     * is the one the receiver listens for.
     */
    public final void requestRenmeZoInfo(BluetoothDevice remoteDevice) {
        Intent intent = new Intent(ACTION_GET_LEA_MODE_INFO);
        intent.setPackage(BT_PACKAGE);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, remoteDevice);
        Logger2.info(TAG, "requestRenmeZoInfoBroadcast, addr = " + Logger2.maskAddress(remoteDevice.getAddress()));
        try {
            AppContext.context.sendBroadcast(intent, PERMISSION_OPLUS_SAFE);
        } catch (Throwable th) {
            Logger2.error(TAG, "requestRenmeZoInfoBroadcast, addr = " + Logger2.maskAddress(remoteDevice.getAddress()), th);
        }
    }

    /**
     * Sets the LE flag of the entry found for this address. Returns the entry only when the flag
     * changed, and null when no entry exists or the flag already matched. For example, an entry
     * with isLeOpen false and state true is saved and returned.
     */
    public final LeDevice updateLeDeviceState(BluetoothDevice bluetoothDevice, boolean state) {
        LeDevice LeDevice = findDevice(bluetoothDevice.getAddress());
        if (LeDevice != null && LeDevice.isLeOpen() != state) {
            LeDevice.setLeOpen(state);
            saveLeDevice(LeDevice);

            if (BluetoothHelper.instance.hasBluetoothPermissions()) {
                DeviceInfo info = DeviceInfoManager.getInstance().getDeviceInfo(bluetoothDevice);
                if (info != null) {
                    info.setProductType(ProductTypeUtils.getProductType(info.getDeviceAddress()));
                }
            }
            return LeDevice;
        }
        return null;
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only PUT_LEA_MODE_INFO is handled, even though parseRenmeZoInfo also branches on
                // profile and ACL actions.
                if (ACTION_PUT_LEA_MODE_INFO.equals(intent.getAction())) {
                    Logger2.debug(TAG, "RenmeZoInfoReceiver, action = " + intent.getAction() + ", getExtras = " + intent.getExtras());
                    parseRenmeZoInfo(intent);
                }
            }
        }
    };

    /**
     * Holds one earbud pair: main address, sub address and LE flag. Accessors lock the instance,
     * while toString and the parcel methods read the fields without the lock.
     */
    public static final class LeDevice implements Parcelable {
        /**
         * The raw Creator returns Object, which Parcelable callers cast back to LeDevice.
         */
        public static final Parcelable.Creator<LeDevice> CREATOR = new Parcelable.Creator() {
            public Object createFromParcel(Parcel parcel) {
                return new LeDevice(parcel);
            }

            public Object[] newArray(int i6) {
                return new LeDevice[i6];
            }
        };
        private boolean isLeOpen;
        private String mainAddress;
        private String subAddress;

        public LeDevice() {
        }

        public synchronized String getDeviceAddress() {
            return this.mainAddress;
        }

        public synchronized String getSubAddress() {
            return this.subAddress;
        }

        public synchronized boolean isLeOpen() {
            return this.isLeOpen;
        }

        public synchronized void setDeviceAddress(String address) {
            this.mainAddress = address;
        }

        /**
         * On a real change it schedules, with a 1 ms delay, a post to HeadsetCoreService carrying
         * the DeviceInfo for mainAddress. The task runs on the executor outside this lock and
         * reads mainAddress only when it runs, and setting the same value again posts nothing.
         */
        public synchronized void setLeOpen(boolean isLeOpen) {
            if (this.isLeOpen != isLeOpen) {
                ThreadPools.MainAndSerialExecutors.scheduledExecutor.schedule(() -> HeadsetCoreService.Holder.INSTANCE.postReceiveData(new BluetoothReceiveData<>(1048671, DeviceInfoManager.getInstance().getDeviceInfoByAddress(this.mainAddress))), 1L, TimeUnit.MILLISECONDS);
            }
            this.isLeOpen = isLeOpen;
        }

        public synchronized void setSubAddress(String address) {
            this.subAddress = address;
        }

        public String toString() {
            return "LeDevice{" +
                    "main: " + Logger2.maskAddress(this.mainAddress) +
                    ", sub: " + Logger2.maskAddress(this.subAddress) +
                    ", isLeOpen: " + this.isLeOpen +
                    '}';
        }

        /**
         * The write order here must match the read order in the parcel constructor.
         */
        public void writeToParcel(Parcel parcel, int i6) {
            parcel.writeString(this.mainAddress);
            parcel.writeString(this.subAddress);
            // The boolean is written as byte 1 or 0, and any nonzero byte reads back as true.
            parcel.writeByte(this.isLeOpen ? (byte) 1 : 0);
        }

        private LeDevice(Parcel parcel) {
            this.mainAddress = parcel.readString();
            this.subAddress = parcel.readString();
            this.isLeOpen = parcel.readByte() != 0;
        }

        /**
         * No file descriptors are written, so the flags are 0.
         */
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Sent to the Bluetooth package to ask for the current LE mode of one device.
     */
    private static final String ACTION_GET_LEA_MODE_INFO = "oplus.bluetooth.device.action.GET_LEA_MODE_INFO";

    /**
     * The only action the receiver accepts; it carries the device, CSIP device, role and mode
     * extras.
     */
    private static final String ACTION_PUT_LEA_MODE_INFO = "oplus.bluetooth.device.action.PUT_LEA_MODE_INFO";

    /**
     * Carries a conn_state extra of "connect" or "disconnect".
     */
    private static final String ACTION_CHANGE_LEA_CONN_STATE = "oplus.bluetooth.device.action.CHANGE_LEA_CONN_STATE";

    /**
     * Extra key for the partner earbud device.
     */
    private static final String EXTRA_OPLUS_BLUETOOTH_CSIP_DEVICE = "android.bluetooth.device.csip_device";

    /**
     * Extra key for the role; -1 is used when it is absent.
     */
    private static final String EXTRA_OPLUS_BLUETOOTH_CSIP_ROLE = "android.bluetooth.device.csip_role";

    /**
     * Extra key for the mode string, which is compared against CSIP_MODE_OPEN.
     */
    private static final String EXTRA_OPLUS_BLUETOOTH_CSIP_MODE = "android.bluetooth.device.csip_mode";

    /**
     * Required from the sender when registering the receiver and from the receiver for both
     * outgoing broadcasts.
     */
    private static final String PERMISSION_OPLUS_SAFE = "oplus.permission.OPLUS_COMPONENT_SAFE";

    /**
     * Target package for both outgoing broadcasts.
     */
    private static final String BT_PACKAGE = "com.android.bluetooth";

    /**
     * The mode value that sets isLeOpen to true; any other mode sets it false.
     */
    private static final String CSIP_MODE_OPEN = "LEA";

    /**
     * The one role that makes the intent's own device the main earbud.
     */
    private static final int CSIP_ROLE_LEFT = 0;

    /**
     * Only used to label the earbud role in logs; the main/sub mapping treats it like any other
     * non-left role.
     */
    private static final int CSIP_ROLE_RIGHT = 1;
}
