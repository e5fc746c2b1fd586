package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's battery kind of a card entry: one earbud, the case, or a
 * one-piece headset. Cards list their batteries in this order.
 */
public enum BatteryType {
    LEFT,
    RIGHT,
    BOX,
    SINGLE
}
