/*
 * Keeps one DeviceInfo per Bluetooth address in a process-wide singleton, backed by a
 * ConcurrentHashMap so that any thread may look up or create entries. Entries are created only
 * through obtainDeviceInfo, either directly, through its address overload, or through
 * updateDeviceInfo, and this class never removes any. The get methods return null for unknown,
 * null or empty addresses instead of creating an entry. The list methods return copies.
 */
package com.oplus.melody.btsdk.multidevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.config2.ProductInfo;
import app.support.SupportConfigManager;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import common.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DeviceInfo of each earphone the app has met, by address. obtainDeviceInfo creates one on
 * first use; the get methods only look up.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    public final Map<String, DeviceInfo> deviceInfoMap = new ConcurrentHashMap<>();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new DeviceInfo takes the product id, type and command link support that the whitelist gives
     * the device's name, as the lookups by address (SupportConfigManager.findConfigByAddress) and the
     * system's battery and version reports (BtStateReceiver) read them.
     */
    public DeviceInfo obtainDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        // computeIfAbsent runs the factory at most once per address even when threads race, so
        // every caller gets the same DeviceInfo; the whitelist lookup runs inside the factory.
        return this.deviceInfoMap.computeIfAbsent(device.getAddress(), address -> {
            DeviceInfo info = new DeviceInfo(device);
            ProductInfo product = SupportConfigManager.Holder.INSTANCE.findWhitelistConfig(device);
            // Without a whitelist entry, the info keeps only what its constructor gives.
            if (product != null) {
                info.setProductId(ToastUtils.parseInt(product.getId(), 16));
                info.setType(product.getType());
                info.setSupportSpp(product.getSupportSpp());
            }
            return info;
        });
    }

    /**
     * Same as obtainDeviceInfo for an address that the adapter can resolve.
     */
    public DeviceInfo obtainDeviceInfo(String address) {
        DeviceInfo info = getDeviceInfo(address);
        // checkBluetoothAddress accepts only the upper-case "AA:BB:CC:DD:EE:FF" form, so a
        // lower-case or malformed address gives null here, and getRemoteDevice, which throws on
        // such input, is never reached.
        if (info == null && BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no Bluetooth adapter gives null.
            info = adapter != null ? obtainDeviceInfo(adapter.getRemoteDevice(address)) : null;
        }
        return info;
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return device != null ? getDeviceInfo(device.getAddress()) : null;
    }

    public DeviceInfo getDeviceInfo(String address) {
        // ConcurrentHashMap rejects null keys, so null and empty addresses return before the
        // lookup.
        return TextUtils.isEmpty(address) ? null : this.deviceInfoMap.get(address);
    }

    public DeviceInfo getDeviceInfoByAddress(String address) {
        return getDeviceInfo(address);
    }

    /**
     * Records the product id found in the whitelist for this device, creating its info if needed.
     */
    public DeviceInfo updateDeviceInfo(BluetoothDevice device, int productId) {
        DeviceInfo info = obtainDeviceInfo(device);
        // info is null only when device is null.
        if (info != null) {
            info.setProductId(productId);
        }
        return info;
    }

    public List<DeviceInfo> getDeviceInfoList() {
        // A copy, so callers may iterate while entries are added and cannot change the map through
        // the list.
        return new ArrayList<>(this.deviceInfoMap.values());
    }

    public List<DeviceInfo> getAllDeviceInfo() {
        return getDeviceInfoList();
    }
}
