package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's use state of a device card (worn / in use or not). The host
 * reads it by name.
 */
public enum UseState {
    USED,
    UNUSED
}
