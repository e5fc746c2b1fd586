/*
 * Both fields are final, so a task always refers to the connection and start time it was built
 * with.
 */
package rpc;

/** Waits, on the connection's executor, for the API of a pending bind (started at the given uptime). */
public final class RpcApiFetchTask implements Runnable {
    private final RpcConnection connection;
    private final long startUptime;

    public RpcApiFetchTask(RpcConnection connection, long startUptime) {
        this.connection = connection;
        this.startUptime = startUptime;
    }

    @Override
    public void run() {
        throw new IllegalStateException("RpcApiFetchTask.run is not written");
    }
}
