package lib.res.loader.load;

import lib.res.loader.log.AppLogger;

/**
 * Stand-in for the loader of the online resource loader SDK, whose resource server is not here:
 * each load is logged as skipped.
 */
public class ConnectViewModel {
    private boolean mFinished;

    public void startHeadSetLoad() {
        load("headset");
    }

    public void startNormalLoad() {
        load("normal");
    }

    public void finish() {
        mFinished = true;
    }

    private void load(String kind) {
        if (!mFinished) {
            AppLogger.log("ConnectViewModel", "no resource server here: " + kind + " load skipped");
        }
    }
}
