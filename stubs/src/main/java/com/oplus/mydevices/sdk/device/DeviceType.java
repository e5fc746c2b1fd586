package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's device kinds; {@link #getTypeName()} is the name the host
 * exchanges in its bundles and JSON.
 */
public enum DeviceType {
    HEADSET("headset"),
    PHONE("phone"),
    WATCH("watch"),
    TV("tv");

    private final String typeName;

    DeviceType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
