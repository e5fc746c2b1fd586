/*
 * The default does nothing, so implementers override it only when they need MTU changes.
 */
package app.bluetooth.listener;

import spp.device.BaseDevice;

/**
 * Told when the MTU of a device's GATT link changes.
 */
public interface GattDeviceListener {
    default void onMtuChanged(BaseDevice device, int mtu, int status) {
    }
}
