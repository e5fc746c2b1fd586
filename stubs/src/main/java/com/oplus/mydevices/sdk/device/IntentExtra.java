package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's string extra that the host puts on the intent of a card
 * action.
 */
public class IntentExtra {
    private final String key;
    private final String value;

    public IntentExtra(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
