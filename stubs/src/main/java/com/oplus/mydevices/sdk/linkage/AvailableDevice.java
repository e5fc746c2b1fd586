package com.oplus.mydevices.sdk.linkage;

/**
 * Stand-in for the "My Devices" SDK's announcement of an earphone that is near and usable: its card
 * id, address, whether it keeps several connections, and its peer state. Sent to the host as JSON.
 */
public class AvailableDevice {
    private final String deviceId;
    private final String macAddress;
    private final boolean multiConnectionOpened;
    private final PeerDevice peerDevice;

    public AvailableDevice(String deviceId, String macAddress, boolean multiConnectionOpened, PeerDevice peerDevice) {
        this.deviceId = deviceId;
        this.macAddress = macAddress;
        this.multiConnectionOpened = multiConnectionOpened;
        this.peerDevice = peerDevice;
    }
}
