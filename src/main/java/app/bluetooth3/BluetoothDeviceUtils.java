/*
 * Static helpers that answer questions about remote Bluetooth devices: whether they are bonded or
 * connected, whether they are LE-only, whether they belong to an LE pair, and what their LE audio
 * connection state is. Most checks first test ToastUtils.isRenmeZoSupported() and
 * BluetoothAdapter.checkBluetoothAddress, and return false, null or STATE_DISCONNECTED instead of
 * throwing; several also catch and log exceptions. Pair lookups go through
 * RenmeZoDeviceManager.LeDevice, whose device address and sub address are the two members.
 * getGroupOtherDevice maps one member to the other, and getGroupDeviceConnectionState uses it so
 * that a device counts as connected when its partner is. Many of the later methods only forward to
 * these checks under other names.
 */
package app.bluetooth3;

import app.common2.LogHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import app.bluetooth.state.BluetoothProfileStateManager;
import app.bluetooth.state.BluetoothSettingLibManager;
import app.bluetooth.state.CachedBluetoothDevice;
import app.bluetooth.state.RenmeZoUuids;
import app.executor.BluetoothHelper;
import app.utils.AppContext;
import app.utils.IntentUtils;

import com.oplus.melody.btsdk.settinglib.RenmeZoDeviceManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import common.ToastUtils;

import app.utils.Logger2;

public class BluetoothDeviceUtils {

    /**
     * The loaded set is returned as it is when it has elements. A null or empty result becomes
     * Collections.emptySet(), so callers always get a non-null set but must not add to it.
     */
    public static Set<BluetoothDevice> getBondedDevices(BluetoothAdapter adapter) {
        Set<BluetoothDevice> bondedDevices = Logger2.loadBondedDevices(adapter);
        if (bondedDevices != null && bondedDevices.size() > 0) {
            return bondedDevices;
        }
        return Collections.emptySet();
    }

    /**
     * Addresses are compared with equalsIgnoreCase, so a lower-case input still matches the
     * adapter's upper-case form. A null or empty address returns false before the adapter is
     * touched.
     */
    public static boolean isInBondedDevices(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger2.error("BluetoothUtil", "isInBondedDevices, deviceAddress is empty");
            return false;
        }
        Set<BluetoothDevice> bondedDevices = getBondedDevices(BluetoothAdapter.getDefaultAdapter());
        Iterator<BluetoothDevice> it = bondedDevices.iterator();
        while (it.hasNext()) {
            if (address.equalsIgnoreCase(it.next().getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * There are two ways to get true. Either the device's UUIDs include LE_AUDIO but neither
     * A2DP_SINK nor HFP, or RenmeZoDeviceManager knows an LeDevice whose sub address equals this
     * address. For example, UUIDs {LE_AUDIO, HFP} fail the first test, so the answer then rests
     * only on the manager lookup.
     */
    public static boolean isLeOnlyDevice(String deviceAddress) {
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Logger2.warnWithAddress("BluetoothUtil", "m_bt_le.isLeOnlyDevice addr invalid. ", deviceAddress);
            return false;
        }
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
        BluetoothHelper bluetoothHelper = BluetoothHelper.instance;
        // Nothing in this method catches exceptions, so a null BluetoothHelper.instance surfaces
        // here as a NullPointerException to the caller.
        Objects.requireNonNull(bluetoothHelper);
        // UUIDs are read only with Bluetooth permissions. Without them, only the
        // RenmeZoDeviceManager check applies.
        ParcelUuid[] parcelUuidArr = (bluetoothDevice == null || !bluetoothHelper.hasBluetoothPermissions())
                ? null : bluetoothDevice.getUuids();
        if (parcelUuidArr != null) {
            List<ParcelUuid> asList = Arrays.asList(parcelUuidArr);
            if (asList.contains(RenmeZoUuids.LE_AUDIO) && !asList.contains(RenmeZoUuids.A2DP_SINK)
                    && !asList.contains(RenmeZoUuids.HFP)) {
                Logger2.debugWithAddress("BluetoothUtil", "m_bt_le.isLeOnlyDevice = true, from BluetoothDevice.uuids ", deviceAddress);
                return true;
            }
        }
        RenmeZoDeviceManager.LeDevice leDevice = RenmeZoDeviceManager.getInstance().getLeDevice(deviceAddress);
        Logger2.debugWithAddress("BluetoothUtil", "m_bt_le.isLeOnlyDevice, " + leDevice, deviceAddress);
        // TextUtils.equals is case-sensitive, so the address must match the stored sub address
        // exactly, letter case included.
        if (leDevice != null && TextUtils.equals(leDevice.getSubAddress(), deviceAddress)) {
            return true;
        }
        return false;
    }

    /**
     * After the support and address checks, there are two ways to get true: the LeDevice reports
     * isLeOpen(), or, for a known LeDevice, LE audio is connected while neither headset nor A2DP
     * is. Any exception from the manager or the profile queries is logged and gives false.
     */
    public static boolean isRenmeZoOpen(String deviceAddress) {
        if (!ToastUtils.isRenmeZoSupported()) {
            return false;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Logger2.warnWithAddress("BluetoothUtil", "m_bt_le.isRenmeZoOpen addr invalid. ", deviceAddress);
            return false;
        }
        try {
            RenmeZoDeviceManager.LeDevice leDevice = RenmeZoDeviceManager.getInstance().getLeDevice(deviceAddress);
            if (leDevice != null && leDevice.isLeOpen()) {
                Logger2.debugWithAddress("BluetoothUtil", "m_bt_le.isRenmeZoOpen true, " + leDevice, deviceAddress);
                return true;
            }
            // The profile fallback runs only for addresses known to RenmeZoDeviceManager.
            if (leDevice != null) {
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                // The && chain short-circuits, so a connected headset skips the A2DP and LE audio
                // queries.
                if (!BluetoothProfileStateManager.getInstance(AppContext.context).isHeadsetConnected(remoteDevice)
                        && !BluetoothProfileStateManager.getInstance(AppContext.context).isA2dpConnected(remoteDevice)
                        && BluetoothProfileStateManager.getInstance(AppContext.context).isRenmeZoConnected(remoteDevice)) {
                    Logger2.debugWithAddress("BluetoothUtil", "m_bt_le.isRenmeZoOpen true, isRenmeZoConnected = true, ", deviceAddress);
                    return true;
                }
            }
        } catch (Exception e) {
            LogHelper.logExceptionLine("m_bt_le.isRenmeZoOpen, error: ", e, "BluetoothUtil");
        }
        return false;
    }

    /**
     * The answer comes from whether the device's BluetoothClass has service bit 16384. The class
     * is taken from the settings-lib cached device first, and otherwise from the device itself,
     * but only with Bluetooth permissions. Below API 33 the result is always false.
     */
    public static boolean isRenmeZoDevice(BluetoothDevice bluetoothDevice) {
        if (!ToastUtils.isRenmeZoSupported()) {
            return false;
        }
        if (bluetoothDevice == null) {
            Logger2.info("BluetoothUtil", "m_bt_le.isRenmeZoDevice, device is null");
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                CachedBluetoothDevice findDevice = BluetoothSettingLibManager.INSTANCE.findDevice(bluetoothDevice);
                BluetoothClass bluetoothClass2 = findDevice != null ? findDevice.bluetoothClass : null;
                if (bluetoothClass2 == null) {
                    BluetoothHelper bluetoothHelper = BluetoothHelper.instance;
                    Objects.requireNonNull(bluetoothHelper);
                    bluetoothClass2 = bluetoothHelper.hasBluetoothPermissions() ? bluetoothDevice.getBluetoothClass() : null;
                }
                // If no class is found in either source, for example because permissions are
                // missing and nothing is cached, the result is false.
                if (bluetoothClass2 != null && bluetoothClass2.hasService(16384)) {
                    return true;
                }
                return false;
            } else {
                Logger2.warn("BluetoothUtil", "m_bt_le.isRenmeZoDevice build version not match.");
                return false;
            }
        } catch (Exception e) {
            LogHelper.logExceptionLine("m_bt_le.isRenmeZoDevice, error: ", e, "BluetoothUtil");
        }
        return false;
    }

    /**
     * The result is the LE_AUDIO profile state, or STATE_DISCONNECTED when support is off, when
     * running below API 33, or when BluetoothProfileStateManager has no LE_AUDIO proxy yet. This
     * method has no catch, so exceptions from getConnectionState reach the caller.
     */
    public static int getRenmeZoConnectionState(BluetoothDevice bluetoothDevice) {
        if (!ToastUtils.isRenmeZoSupported()) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        BluetoothProfile profile = null;
        if (Build.VERSION.SDK_INT >= 33) {
            profile = BluetoothProfileStateManager.getInstance(AppContext.context).getProfile(BluetoothProfile.LE_AUDIO);
        }
        int state = profile != null ? profile.getConnectionState(bluetoothDevice)
                : BluetoothProfile.STATE_DISCONNECTED;
        Logger2.debug("BluetoothUtil", "m_bt_le.getRenmeZoConnectionState, state: " + state + ", device: " + bluetoothDevice);
        return state;
    }

    /**
     * Applies the same rules as getRenmeZoConnectionState. Returns true only for STATE_CONNECTED.
     */
    public static boolean isRenmeZoConnected(BluetoothDevice bluetoothDevice) {
        if (!ToastUtils.isRenmeZoSupported()) {
            return false;
        }
        boolean isConnected = false;
        BluetoothProfile profile = null;
        if (Build.VERSION.SDK_INT >= 33) {
            profile = BluetoothProfileStateManager.getInstance(AppContext.context).getProfile(BluetoothProfile.LE_AUDIO);
        }
        // STATE_CONNECTING and STATE_DISCONNECTING both count as not connected here.
        if (profile != null && profile.getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED) {
            isConnected = true;
        }
        Logger2.debug("BluetoothUtil", "m_bt_le.isRenmeZoConnected, isConnected: " + isConnected + ", device: " + bluetoothDevice);
        return isConnected;
    }

    /**
     * Returns the partner device: the sub address when the input is the pair's device address, and
     * the device address when the input is the sub address. The partner address must itself be
     * valid. For a pair with device address A and sub address B, A gives B and B gives A. The
     * result is null when the input matches neither address, when the address is unknown, or when
     * an exception is thrown.
     */
    public static BluetoothDevice getGroupOtherDevice(String deviceAddress) {
        if (!ToastUtils.isRenmeZoSupported()) {
            return null;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Logger2.warnWithAddress("BluetoothUtil", "m_bt_le.getGroupOtherDevice addr invalid. ", deviceAddress);
            return null;
        }
        try {
            RenmeZoDeviceManager.LeDevice leDevice = RenmeZoDeviceManager.getInstance().getLeDevice(deviceAddress);
            Logger2.debugWithAddress("BluetoothUtil", "m_bt_le.getGroupOtherDevice, " + leDevice, deviceAddress);
            if (leDevice != null) {
                if (TextUtils.equals(deviceAddress, leDevice.getDeviceAddress())
                        && BluetoothAdapter.checkBluetoothAddress(leDevice.getSubAddress())) {
                    return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(leDevice.getSubAddress());
                } else if (TextUtils.equals(deviceAddress, leDevice.getSubAddress())
                        && BluetoothAdapter.checkBluetoothAddress(leDevice.getDeviceAddress())) {
                    return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(leDevice.getDeviceAddress());
                }
            }
        } catch (Exception e) {
            LogHelper.logExceptionLine("m_bt_le.getGroupOtherDevice, error: ", e, "BluetoothUtil");
        }
        return null;
    }

    /**
     * Returns STATE_CONNECTED when either the device or its pair partner is connected on this
     * profile; otherwise it returns the device's own state. A null profile yields 0, which is
     * STATE_DISCONNECTED. For example, a device that is STATE_CONNECTING with a connected partner
     * returns STATE_CONNECTED. If a later step throws after the first query, the state that was
     * already read is kept.
     */
    public static int getGroupDeviceConnectionState(BluetoothProfile bluetoothProfile, BluetoothDevice bluetoothDevice) {
        int state = 0;
        if (bluetoothProfile != null) {
            try {
                state = bluetoothProfile.getConnectionState(bluetoothDevice);
                // The value -1 means the partner was not queried, either because the device is
                // already connected or because it has no partner. It only shows up in the log.
                int otherState = -1;
                if (state != BluetoothProfile.STATE_CONNECTED) {
                    BluetoothDevice groupOtherDevice = getGroupOtherDevice(bluetoothDevice.getAddress());
                    if (groupOtherDevice != null) {
                        otherState = bluetoothProfile.getConnectionState(groupOtherDevice);
                    }
                }
                Logger2.info("BluetoothUtil", "m_bt_le.getGroupDeviceConnectionState, device: "
                        + Logger2.maskAddress(bluetoothDevice.getAddress())
                        + ", profileState: " + state + ", otherProfileState: " + otherState);
                if (otherState == BluetoothProfile.STATE_CONNECTED) {
                    return BluetoothProfile.STATE_CONNECTED;
                }
            } catch (Exception e) {
                LogHelper.logExceptionLine("m_bt_le.getGroupDeviceConnectionState, error: ", e, "BluetoothUtil");
            }
        }
        return state;
    }

    /**
     * Returns true only when the EXTRA_NAME string extra equals "fake_hfp_broadcast" exactly.
     * Receivers can use this to return early on that broadcast.
     */
    public static boolean ignoreHfpReceiverOnRenmeZo(Intent intent) {
        if (!"fake_hfp_broadcast".equals(IntentUtils.getStringExtra(intent, BluetoothDevice.EXTRA_NAME))) {
            return false;
        }
        Logger2.info("BluetoothUtil", "m_bt_le.ignoreHfpReceiverOnRenmeZo, Fake hfp connection state broadcast, return");
        return true;
    }

    /* The same checks under the names that callers use. */

    public static boolean isBonded(String address) {
        return isInBondedDevices(address);
    }

    public static boolean isLeOnly(String address) {
        return isLeOnlyDevice(address);
    }

    public static boolean isLeOpen(String address) {
        return isRenmeZoOpen(address);
    }

    public static boolean isLeDevice(BluetoothDevice device) {
        return isRenmeZoDevice(device);
    }

    /** An invalid address gives false. */
    public static boolean isRenmeZoDevice(String address) {
        // The && short-circuits, so getRemoteDevice only ever sees valid addresses;
        // getRemoteDevice throws IllegalArgumentException on an invalid one.
        return BluetoothAdapter.checkBluetoothAddress(address)
                && isRenmeZoDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    /** A device that offers both classic audio and LE audio. */
    public static boolean isMultiModeDevice(String address) {
        // A device with class bit 16384 whose UUIDs list LE_AUDIO together with HFP, and which has
        // no sub-address match, is multi-mode. With LE_AUDIO alone it counts as LE-only, and this
        // returns false.
        return isRenmeZoDevice(address) && !isLeOnlyDevice(address);
    }

    public static BluetoothDevice findGroupOtherDevice(String address) {
        return getGroupOtherDevice(address);
    }

    /**
     * Despite its name, this returns the partner from either side, so passing the sub address
     * gives back the main device.
     */
    public static BluetoothDevice findSubDevice(String address) {
        return getGroupOtherDevice(address);
    }

    /**
     * The main member of the LE pair that the address belongs to: itself when it is the main one.
     * Null when LE audio is unsupported or the address is in no pair.
     */
    public static BluetoothDevice getMainDevice(String address) {
        if (!ToastUtils.isRenmeZoSupported() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        RenmeZoDeviceManager.LeDevice leDevice = RenmeZoDeviceManager.getInstance().getLeDevice(address);
        if (leDevice == null || !BluetoothAdapter.checkBluetoothAddress(leDevice.getDeviceAddress())) {
            return null;
        }
        // The device address is returned even when the input is that address itself, so a main
        // member maps to itself and a sub member maps to its main member.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(leDevice.getDeviceAddress());
    }

    public static boolean hasMainDevice(String address) {
        return getMainDevice(address) != null;
    }

    public static int getConnectionStateForRenmeZo(BluetoothProfile profile, BluetoothDevice device) {
        return getGroupDeviceConnectionState(profile, device);
    }

    /** Whether the phone holds any connection to the device; false for an invalid address. */
    public static boolean isBluetoothConnected(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // BluetoothDevice.isConnected is called by name through Logger2.invokeMethod. Any result
        // other than Boolean.TRUE, including null, counts as not connected.
        return Boolean.TRUE.equals(Logger2.invokeMethod(device, "isConnected", new Class[0], new Object[0]));
    }

    public static boolean isIgnoredHeadsetEvent(Intent intent) {
        return ignoreHfpReceiverOnRenmeZo(intent);
    }

    public static boolean isIgnoredIntent(Intent intent) {
        return ignoreHfpReceiverOnRenmeZo(intent);
    }

    public static boolean shouldIgnore(Intent intent) {
        return ignoreHfpReceiverOnRenmeZo(intent);
    }

    /** A device whose profiles are up: the phone holds a connection to it. */
    public static boolean isProfileReady(BluetoothDevice device) {
        // A null device gives false without any lookup.
        return device != null && isBluetoothConnected(device.getAddress());
    }

    /** LE audio devices get a second bonding attempt. */
    public static boolean isBondRetryNeeded(BluetoothDevice device) {
        return isRenmeZoDevice(device);
    }

    /** LE-only devices keep their own profile states apart from the ACL state. */
    public static boolean isSpecialDevice(String address) {
        return isLeOnlyDevice(address);
    }
}
