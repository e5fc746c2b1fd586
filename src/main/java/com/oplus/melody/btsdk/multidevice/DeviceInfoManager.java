package com.oplus.melody.btsdk.multidevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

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

    public DeviceInfo obtainDeviceInfo(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        return this.deviceInfoMap.computeIfAbsent(device.getAddress(), address -> new DeviceInfo(device));
    }

    /**
     * Same as obtainDeviceInfo for an address that the adapter can resolve.
     */
    public DeviceInfo obtainDeviceInfo(String address) {
        DeviceInfo info = getDeviceInfo(address);
        if (info == null && BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            info = adapter != null ? obtainDeviceInfo(adapter.getRemoteDevice(address)) : null;
        }
        return info;
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return device != null ? getDeviceInfo(device.getAddress()) : null;
    }

    public DeviceInfo getDeviceInfo(String address) {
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
        if (info != null) {
            info.setProductId(productId);
        }
        return info;
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return new ArrayList<>(this.deviceInfoMap.values());
    }

    public List<DeviceInfo> getAllDeviceInfo() {
        return getDeviceInfoList();
    }
}
