/*
 * Tracks A2DP, headset and LE audio profile proxies (profile ids 2, 1 and 22) and answers whether
 * a Bluetooth device is connected over them. Once Bluetooth permission is granted, proxies are
 * requested from the default adapter. The service listener stores each proxy in a shared
 * SparseArray guarded by that array's own lock, and removes it on disconnect. Once enough proxies
 * exist, connected bonded devices that match a whitelist config are registered with the device
 * info manager and connected through the headset core service. Query methods retry adapter setup
 * before reading proxies, so until proxies arrive they report disconnected.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.config2.ProductInfo;
import app.executor.BluetoothHelper;
import app.support.SupportConfigManager;

import app.bluetooth3.BluetoothDeviceUtils;

import btprofile.A2dpUtils;
import btprofile.HeadsetUtils;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import common.CommonUtils;

import support.ToastUtils;

import app.common2.BundleFactory;
import app.common2.StringUtils;

import java.util.Set;

public class BluetoothProfileStateManager {
    /**
     * Profile ids requested at setup; the array length also sets the completeness threshold in
     * isProfileInitialCompleted.
     */
    public static final int[] profileTypes = {
        2, 1, 22
    };
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile BluetoothProfileStateManager instance = null;
    public Context appContext = null;
    public BluetoothAdapter adapter;
    /**
     * Keyed by profile id; every access in this class synchronizes on the array itself, because
     * listener callbacks and query callers both touch it.
     */
    public final SparseArray<BluetoothProfile> profiles;
    public final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            CommonUtils.logI("BluetoothProfileStateManager", "onServiceConnected: " + profile + ", proxy: " + proxy);
            synchronized (profiles) {
                BluetoothProfileStateManager.this.profiles.put(profile, proxy);
            }
            // The threshold is met once at least two proxies are stored, so with all three
            // arriving the sync runs twice, after the second and after the third connection.
            if (BluetoothProfileStateManager.this.isProfileInitialCompleted()) {
                CommonUtils.logI("BluetoothProfileStateManager", "onServiceConnected: all profile init complete ... ");
                syncBondedDevices();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            BundleFactory.logValue("onServiceDisconnected: ", profile, "BluetoothProfileStateManager");
            synchronized (profiles) {
                // Once the proxy is removed, getProfile returns null, so queries for this profile
                // report disconnected until it reconnects.
                BluetoothProfileStateManager.this.profiles.remove(profile);
            }
        }
    };

    public BluetoothProfileStateManager(Context context) {
        StringBuilder createBuilder = StringUtils.createBuilder("BluetoothProfileStateManager, hasBluetoothPermissions: ");
        createBuilder.append(BluetoothHelper.instance.hasBluetoothPermissions());
        CommonUtils.logD("BluetoothProfileStateManager", createBuilder.toString());
        // Keeping the application context stops the long-lived singleton from holding a
        // shorter-lived one.
        this.appContext = context.getApplicationContext();
        this.profiles = new SparseArray<>(profileTypes.length);
        // If permission is missing now, the adapter stays null and later queries retry setup.
        initAdapterIfNeeded("<init>");
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static BluetoothProfileStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothProfileStateManager.class) {
                if (instance == null) {
                    instance = new BluetoothProfileStateManager(context);
                }
            }
        }
        return instance;
    }

    public int getConnectionState(BluetoothDevice device, int profile) {
        BluetoothProfile proxy = getProfile(profile);
        // A null device or a missing proxy gives 0, the disconnected state.
        if (device == null || proxy == null) {
            return 0;
        }
        // LE audio state comes from the RenmeZo helper instead of the proxy's own
        // getConnectionState.
        if (profile == 22) {
            return BluetoothDeviceUtils.getConnectionStateForRenmeZo(proxy, device);
        }
        return proxy.getConnectionState(device);
    }

    public BluetoothProfile getProfile(int profile) {
        initAdapterIfNeeded("getProfile");
        synchronized (profiles) {
            int indexOfKey = profiles.indexOfKey(profile);
            if (indexOfKey < 0) {
                CommonUtils.logD("BluetoothProfileStateManager", "getProfile " + profile + " NOT_FOUND");
                return null;
            }
            return profiles.valueAt(indexOfKey);
        }
    }

    /**
     * The argument only labels the log. Setup runs at most once per non-null adapter: nothing is
     * re-requested later, even if a getProfileProxy call threw. Each request's RuntimeException is
     * caught on its own, so the remaining profiles are still requested. A null default adapter
     * leaves the field null, so the next caller tries again.
     */
    public final void initAdapterIfNeeded(String str) {
        if (this.adapter == null && BluetoothHelper.instance.hasBluetoothPermissions()) {
            this.adapter = BluetoothAdapter.getDefaultAdapter();
            if (this.adapter != null) {
                CommonUtils.logD("BluetoothProfileStateManager", "initAdapterIfNeeded from=" + str);
                for (int i : profileTypes) {
                    try {
                        this.adapter.getProfileProxy(this.appContext, this.serviceListener, i);
                    } catch (RuntimeException e) {
                        CommonUtils.logE("BluetoothProfileStateManager", "initAdapterIfNeeded", e);
                    }
                }
            }
        }
    }

    public boolean isA2dpConnected(BluetoothDevice bluetoothDevice) {
        // 2 is BluetoothProfile.STATE_CONNECTED.
        if (getConnectionState(bluetoothDevice, 2) == 2) {
            CommonUtils.logD("BluetoothProfileStateManager", "a2dp has connected", bluetoothDevice.getAddress());
            return true;
        }
        return false;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        if (device == null) {
            CommonUtils.logD("BluetoothProfileStateManager", "isDeviceConnected device null");
            return false;
        }
        // RenmeZo addresses are checked only on LE audio. Other devices are checked on A2DP, then
        // headset, and the first connected profile returns true.
        if (BluetoothDeviceUtils.isRenmeZoDevice(device.getAddress())) {
            if (getConnectionState(device, 22) == 2) {
                CommonUtils.logIDevice("BluetoothProfileStateManager",
                        "isDeviceConnected true, device = " + device + ", profile = LE_AUDIO");
                return true;
            }
        } else {
            for (int i : profileTypes) {
                if (i != 22 && getConnectionState(device, i) == 2) {
                    CommonUtils.logIDevice("BluetoothProfileStateManager",
                            "isDeviceConnected true, device = " + device + ", profile = " + i);
                    return true;
                }
            }
        }
        CommonUtils.logD("BluetoothProfileStateManager", "isDeviceConnected return false");
        return false;
    }

    public boolean isDeviceConnectedByAddress(String address) {
        initAdapterIfNeeded("isDeviceConnected");
        // An empty address or a missing adapter returns false without a device lookup.
        if (!TextUtils.isEmpty(address) && this.adapter != null) {
            return isDeviceConnected(this.adapter.getRemoteDevice(address));
        }
        CommonUtils.logW("BluetoothProfileStateManager", "isDeviceConnected null ", address);
        return false;
    }

    public boolean isHeadsetConnected(BluetoothDevice bluetoothDevice) {
        if (getConnectionState(bluetoothDevice, 1) == 2) {
            CommonUtils.logD("BluetoothProfileStateManager", "headset has connected", bluetoothDevice.getAddress());
            return true;
        }
        return false;
    }

    public boolean isRenmeZoConnected(BluetoothDevice bluetoothDevice) {
        if (getConnectionState(bluetoothDevice, 22) == 2) {
            CommonUtils.logD("BluetoothProfileStateManager", "renmeZo has connected", bluetoothDevice.getAddress());
            return true;
        }
        return false;
    }

    /**
     * Unlike getConnectionState, any non-zero state counts as connected here, including connecting
     * and disconnecting. The device must be non-null because its address is read. RenmeZo devices
     * get 0 on A2DP and headset; other devices get 0 on LE audio and on any other profile id.
     */
    public boolean isProfileConnected(int profile, BluetoothDevice device) {
        int a2dpConnectionState;
        BluetoothProfile proxy = getProfile(profile);
        boolean connected = false;
        if (proxy == null) {
            return false;
        }
        if (profile != 1) {
            if (profile != 2) {
                // For LE_AUDIO the state of an LE audio device is queried through the LE audio
                // helper.
                a2dpConnectionState = (profile != BluetoothProfile.LE_AUDIO || !BluetoothDeviceUtils.isRenmeZoDevice(device.getAddress())) ? BluetoothProfile.STATE_DISCONNECTED : BluetoothDeviceUtils.getConnectionStateForRenmeZo(proxy, device);
            } else if (!BluetoothDeviceUtils.isRenmeZoDevice(device.getAddress())) {
                a2dpConnectionState = A2dpUtils.getA2dpConnectionState((BluetoothA2dp) proxy, device);
            } else {
                a2dpConnectionState = 0;
            }
        } else if (!BluetoothDeviceUtils.isRenmeZoDevice(device.getAddress())) {
            a2dpConnectionState = HeadsetUtils.getHeadsetConnectionState((BluetoothHeadset) proxy, device);
        } else {
            a2dpConnectionState = 0;
        }

        // Example: an A2DP state of 1 (connecting) gives true, while 0 gives false.
        if (a2dpConnectionState < 0 || a2dpConnectionState > 0) {
            connected = true;
        }
        return connected;
    }

    public boolean isProfileInitialCompleted() {
        initAdapterIfNeeded("isProfileInitialCompleted");
        boolean isRenmeZoEnabled = ToastUtils.isRenmeZoEnabled();
        synchronized (this.profiles) {
            // The LE audio profile may fail to connect; the others are enough to continue.
            if (isRenmeZoEnabled && this.profiles.size() == profileTypes.length - 1) {
                CommonUtils.logE("BluetoothProfileStateManager", "isProfileInitialCompleted, le profile init failed.");
            }
            return this.profiles.size() >= profileTypes.length - 1;
        }
    }

    public void syncBondedDevices() {
        // Reads bonded devices from the default adapter directly, not from the cached field.
        Set<BluetoothDevice> bondedDevices = CommonUtils.getBondedDevices(BluetoothAdapter.getDefaultAdapter());
        if (bondedDevices == null || bondedDevices.size() == 0) {
            return;
        }
        for (BluetoothDevice bluetoothDevice : bondedDevices) {
            if (bluetoothDevice != null) {
                String address = bluetoothDevice.getAddress();
                if (isDeviceConnectedByAddress(address)) {
                    // When the address has a main device, that device is used for the config
                    // lookup and the connection; a null main device skips this entry.
                    if (BluetoothDeviceUtils.hasMainDevice(address)) {
                        bluetoothDevice = BluetoothDeviceUtils.getMainDevice(address);
                        if (bluetoothDevice == null) {
                            continue;
                        }
                    }
                    ProductInfo findWhitelistConfig = SupportConfigManager.Holder.INSTANCE.findWhitelistConfig(bluetoothDevice);
                    // Only devices with a whitelist config are registered and connected; the rest
                    // are left alone.
                    if (findWhitelistConfig != null) {
                        DeviceInfoManager.getInstance().updateDeviceInfo(bluetoothDevice, common.ToastUtils.parseInt(findWhitelistConfig.getId(), 16));
                        String address2 = bluetoothDevice.getAddress();
                        if (!TextUtils.isEmpty(address2)) {
                            HeadsetCoreService.Holder.INSTANCE.connect(address2);
                        }
                    }
                }
            }
        }
    }
}
