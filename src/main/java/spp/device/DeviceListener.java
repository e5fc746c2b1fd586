/*
 * Receives a device's connect, ready and disconnect events, which BaseDevice delivers through its
 * main-looper handler. It also receives incoming data and progress as a count out of a total.
 */
package spp.device;

import app.bluetooth.listener.GattDeviceListener;

public interface DeviceListener extends GattDeviceListener {
    void onConnected(BaseDevice baseDevice);

    void onDataReceived(BaseDevice baseDevice, byte[] data);

    void onDisconnected(BaseDevice baseDevice, int reason);

    void onProgress(BaseDevice baseDevice, int progress, int total);

    void onReady(BaseDevice baseDevice);
}
