package network;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import activity.BaseActivity;
import app.executor.ThreadPools;
import app.network.ConnectivityNetworkMonitor;

/**
 * Watches the network while screens are registered: each registered BaseActivity hears
 * onNetworkChanged with 1 when a network with internet is up and 0 when none is. The system
 * callback is held only while something is registered.
 */
public final class NetworkMonitor {
    private static final List<Context> registered = new ArrayList<>();
    private static ConnectivityNetworkMonitor monitor;

    private NetworkMonitor() {
    }

    public static synchronized void register(Context context) {
        if (monitor == null) {
            ConnectivityManager manager = context.getApplicationContext().getSystemService(ConnectivityManager.class);
            monitor = new ConnectivityNetworkMonitor(manager, NetworkMonitor::dispatch);
        }
        registered.add(context);
    }

    /** Removes one registration of the context; the last one stops watching. */
    public static synchronized void unregister(Context context) {
        registered.remove(context);
        if (registered.isEmpty() && monitor != null) {
            monitor.shutdown();
            monitor = null;
        }
    }

    public static synchronized boolean isConnected() {
        return monitor != null && monitor.isConnected();
    }

    private static void dispatch(boolean connected) {
        List<Context> contexts;
        synchronized (NetworkMonitor.class) {
            // A screen registered twice (itself and a fragment) hears each change once.
            contexts = new ArrayList<>(new LinkedHashSet<>(registered));
        }
        int state = connected ? 1 : 0;
        ThreadPools.MainAndSerialExecutors.mainHandler.post(() -> {
            for (Context context : contexts) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).onNetworkChanged(state);
                }
            }
        });
    }
}
