/*
 * Holds the shared state of one binding to the RPC service: what binding needs (context and
 * ServiceConnection), the executor for background work, and the idle task. api and state are
 * volatile, so a write on one thread is seen by reads on others without taking lock.
 */
package rpc;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * The binding to the RPC service: its state (1 = not bound), the bound API, the idle timer that
 * restarts on each use, and the retries a waiting caller allows. Nothing in the tree creates one.
 */
public class RpcConnection {
    /** Posts the idle task. */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    public final Context context;
    public final ServiceConnection serviceConnection;
    public final ExecutorService executor;
    public final Runnable idleRunnable;
    public volatile IInterface api;
    public volatile int state = 1;
    public long idleTimeout;
    public int retryCount;
    public long retryInterval;

    public RpcConnection(Context context, ServiceConnection serviceConnection, ExecutorService executor,
            Runnable idleRunnable) {
        this.context = context;
        this.serviceConnection = serviceConnection;
        this.executor = executor;
        this.idleRunnable = idleRunnable;
    }

    /** Starts binding the service. */
    public void connect() {
        throw new IllegalStateException("RpcConnection.connect is not written");
    }
}
