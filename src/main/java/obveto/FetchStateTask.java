/*
 * Runnable that logs and then stores the fragment's MAC address in ConnectionInfoProvider; the
 * address is read when run executes, not when the task is built.
 */
package obveto;

import app.gamesound.ConnectionInfoProvider;
import app.utils.Logger2;

public class FetchStateTask implements Runnable {

    public final ObveToFragment fragment;

    public FetchStateTask(ObveToFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger2.info("MultipleConnection", "fetchObveToStateInformation");
        ConnectionInfoProvider.getInstance().saveAddress(fragment.macAddress);
    }
}
