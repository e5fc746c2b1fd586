package sau.dialog;

import android.net.Uri;

/**
 * Stand-in for the system update service's (SAU) provider contract, which the SAU client copy in
 * src/main/java/sau/dialog reads. That service is a host program and is not on this machine: the
 * table's address is the setting {@code sau.update.uri}; no provider answers it here, so a query
 * finds no row and the client reports no update.
 */
public final class BackgroundUpdateCallback {
    private BackgroundUpdateCallback() {
    }

    /** The update table of the service. */
    public static final class UpdateTable {
        public static final Uri CONTENT_URI = Uri.parse(System.getProperty("sau.update.uri", "content://sau.update/update"));

        private UpdateTable() {
        }
    }
}
