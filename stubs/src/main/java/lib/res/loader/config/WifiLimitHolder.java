package lib.res.loader.config;

/**
 * Stand-in for the Wi-Fi limit state of the online resource loader SDK; limited here, where no
 * loader lifts it.
 */
public final class WifiLimitHolder {
    private static final WifiLimitHolder CURRENT = new WifiLimitHolder();
    private final boolean mLimited = true;

    private WifiLimitHolder() {
    }

    public static WifiLimitHolder current() {
        return CURRENT;
    }

    public boolean isLimited() {
        return mLimited;
    }
}
