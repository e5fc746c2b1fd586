/*
 * The nested Holder creates the single instance on first use; application is volatile, so any
 * thread sees the value register stored last.
 */
package startup;

import android.app.Application;

/** Keeps the application that the process started, registered once from the start-up task. */
public final class ApplicationMonitor {
    /** The one monitor of the process. */
    public static final class Holder {
        public static final ApplicationMonitor instance = new ApplicationMonitor();
    }

    public volatile Application application;

    public void register(Application application) {
        this.application = application;
    }
}
