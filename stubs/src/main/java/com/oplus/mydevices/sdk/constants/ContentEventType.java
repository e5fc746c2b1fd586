package com.oplus.mydevices.sdk.constants;

/**
 * Stand-in for the "My Devices" SDK's kinds of change event that the host reports about its
 * content: a record deleted, or the privacy statement answered. {@link #getTypeKey()} is the key
 * the host sends.
 */
public enum ContentEventType {
    DELETE("delete"),
    PRIVACY("privacy");

    private final String typeKey;

    ContentEventType(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
