package env;

import logging.CloudLogger;

/**
 * Stand-in for the cloud-config SDK's environment module (cloudconfig-env), which no registry
 * serves: the release config server of each area, and the logger the SDK hands the module. The
 * servers cannot be had here, so their addresses are settings (system property
 * {@code cloudconfig.url.<region>}, else {@code cloudconfig.url}), by default this machine.
 */
public final class CloudEnv {
    /** The SDK's logger; none until the SDK sets one. */
    public static CloudLogger logger;

    private CloudEnv() {
    }

    /** Config server of the default (cn) area. */
    public static String defaultUrl() {
        return System.getProperty("cloudconfig.url", "http://localhost:8080");
    }

    /** Config server of the area with the region code (eu, in, us, sg ...). */
    public static String urlFor(String region) {
        return System.getProperty("cloudconfig.url." + region, defaultUrl());
    }
}
