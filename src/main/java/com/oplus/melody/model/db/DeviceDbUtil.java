/*
 * Eager singleton with no state, plus static helpers: three names for one all-bits flag test, and
 * JSON conversion of DeviceInfo through JsonUtils.
 */
package com.oplus.melody.model.db;

import app.utils.JsonUtils;

import com.oplus.mydevices.sdk.device.DeviceInfo;

/**
 * Entry to the device tables: getInstance() is asked before the encrypting DAOs are used, and the
 * flag helpers read feature bits that devices report.
 */
public final class DeviceDbUtil {
    private static final DeviceDbUtil INSTANCE = new DeviceDbUtil();

    private DeviceDbUtil() {
    }

    public static DeviceDbUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True when every bit of flag is set in value.
     */
    public static boolean checkFlag(int value, int flag) {
        // Example: value 0b0110 with flag 0b0100 gives true, but flag 0b0101 gives false because
        // bit 0 is clear. A flag of 0 is true for any value.
        return (value & flag) == flag;
    }

    public static boolean hasFlag(int value, int flag) {
        // The same all-bits test as checkFlag, not an any-bit test.
        return checkFlag(value, flag);
    }

    public static boolean isFeatureSupported(int features, int feature) {
        return checkFlag(features, feature);
    }

    /** The device as the JSON that the device card and its provider exchange. */
    public static String toJson(DeviceInfo deviceInfo) {
        return JsonUtils.toJson(deviceInfo);
    }

    /** The device of a JSON text written by toJson; null for empty text. */
    public static DeviceInfo fromJson(String json) {
        return JsonUtils.fromJson(json, DeviceInfo.class);
    }

    public static DeviceInfo parseDeviceInfo(String json) {
        // Only delegates to fromJson.
        return fromJson(json);
    }
}
