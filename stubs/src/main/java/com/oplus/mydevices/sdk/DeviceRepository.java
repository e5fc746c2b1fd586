package com.oplus.mydevices.sdk;

import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.List;

/**
 * Stand-in for the "My Devices" SDK's store of the app's device cards (part of the system "my
 * devices" app's SDK that the tree lacks): the cards the app publishes, by card id.
 */
public interface DeviceRepository {
    List<DeviceInfo> getDevices();

    DeviceInfo getDevice(String deviceId);

    void add(DeviceInfo device);

    void remove(DeviceInfo device);

    void update(DeviceInfo device);

    /** Tells the observers of the store (the host) that the cards changed. */
    void notifyChanged();
}
