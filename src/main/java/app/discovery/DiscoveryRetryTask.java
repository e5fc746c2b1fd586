/*
 * Runnable that onEarphoneConnected posts while a discovery screen is showing. It calls
 * onEarphoneConnected again with the same earphone and the retry count raised by one.
 */
package app.discovery;

public final class DiscoveryRetryTask implements Runnable {
    public final DiscoveryManager manager;
    public final EarphoneInfo info;
    public final int retryCount;

    @Override // java.lang.Runnable
    public final void run() {
        manager.onEarphoneConnected(info, retryCount + 1);
    }

    public DiscoveryRetryTask(DiscoveryManager manager, EarphoneInfo info, int retryCount) {
        this.manager = manager;
        this.info = info;
        this.retryCount = retryCount;
    }
}
