package com.oplus.melody.model.db;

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
        return (value & flag) == flag;
    }

    public static boolean hasFlag(int value, int flag) {
        return checkFlag(value, flag);
    }

    public static boolean isFeatureSupported(int features, int feature) {
        return checkFlag(features, feature);
    }
}
