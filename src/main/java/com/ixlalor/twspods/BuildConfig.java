package com.ixlalor.twspods;

/**
 * The build's settings, which config.AppConfig2 and device.DeviceInfo2 read by reflection: a
 * release build of the "pall" product for the domestic region (the region where the privacy
 * statement is asked for on every device).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_region = "domestic";
    public static final String FLAVOR_product = "pall";
    /** Server addresses that this build leaves unset. */
    public static final String IOT_URL = "";
    public static final String IOT_MELODY = "";
    public static final String COLLECT_MUSIC = "";

    private BuildConfig() {
    }
}
