package com.oplus.mydevices.sdk.linkage;

/**
 * Stand-in for the "My Devices" SDK's kinds of capsule (the small status pop-up the host shows for
 * a device): connect prompt, connected, low battery, switched to another device.
 */
public enum CapsuleType {
    CONNECT,
    CONNECTED,
    LOW_BATTERY,
    SET_ACTIVE
}
