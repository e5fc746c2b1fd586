package lib.res.loader.config;

/**
 * Stand-in for the settings of the online resource loader SDK: whether resources load over Wi-Fi
 * only; off here.
 */
public final class OnlineResConfig {
    private static final boolean sWifiOnly = false;

    private OnlineResConfig() {
    }

    public static boolean isWifiOnly() {
        return sWifiOnly;
    }
}
