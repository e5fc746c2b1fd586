package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's connection state of a device card (the system "my devices"
 * app's SDK, not served by any registry). The host reads it by name.
 */
public enum ConnectState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
