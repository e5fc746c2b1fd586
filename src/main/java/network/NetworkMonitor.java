/*
 * Tracks the device's active network type with one shared broadcast receiver that is added and
 * removed by reference count. The receiver caches the type in lastNetworkType and dispatches an
 * IntegerValue event through ObserverRegistry only when the type changes. isConnected reads that
 * cache while any registration is active and queries ConnectivityManager directly otherwise. A
 * type of -1 means no active network, no ConnectivityManager or no permission to read network
 * state.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.executor.MelodyException;
import app.executor.ObserverRegistry;
import app.update.MiscUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.BluetoothPermissionUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;
import value.IntegerValue;

import java.util.concurrent.atomic.AtomicInteger;

public final class NetworkMonitor {
    public static final ConnectivityReceiver receiver = new ConnectivityReceiver();
    /**
     * Last observed network type, -1 before any reading.
     */
    public static final AtomicInteger lastNetworkType = new AtomicInteger(-1);
    /**
     * Counts register calls. The receiver is registered when the count reaches 1 and
     * unregistered when it reaches 0.
     */
    public static final AtomicInteger listenerCount = new AtomicInteger(0);

    public static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (!TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A broadcast with any other action throws rather than being ignored.
                throw MelodyException.newException("unknown action " + action);
            }
            final int type = getNetworkType(ctx);
            // getAndSet stores the new type and returns the old one in a single step, so only
            // changes are published: old 1 and new 1 sends nothing, while old 1 and new -1 sends
            // an event carrying -1.
            if (type == NetworkMonitor.lastNetworkType.getAndSet(type)) {
                return;
            }
            // Event dispatch
            ObserverRegistry.dispatchEvent(new IntegerValue(type));
        }
    }


    public static int getNetworkType(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Lacking ACCESS_NETWORK_STATE gives -1 just as being offline does, so isConnected then
        // reports false.
        if ((manager != null) && BluetoothPermissionUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.getType();
            }
        }
        return -1;
    }

    public static boolean isConnected() {
        int type = listenerCount.get() > 0 ? lastNetworkType.get() : getNetworkType(AppContext.context);
        return type != -1;
    }

    public static boolean isRegistrationAllowed() {
        // All four checks must pass. The third passes when isExport() on config.AppConfig2, a
        // different class from the imported AppConfig2, is false, or when Bluetooth permission is
        // missing.
        return (BleSupportChecker.isBasicFunctionsAccepted())
                && !AppConfig2.isBluetoothRestricted()
                && (!config.AppConfig2.getInstance().isExport() || !AppConfig2.hasBluetoothPermission(AppContext.context))
                && AppConfig2.isNetworkAllowed(AppContext.context);
    }

    public static void register(final Context context) {
        int count = listenerCount.incrementAndGet();
        if (count == 1) {
            // The cache is seeded before the receiver is added, so a first broadcast reporting the
            // unchanged type dispatches nothing.
            lastNetworkType.set(getNetworkType(AppContext.context));
            // Registering on the application context ties the receiver to the application rather
            // than to the caller's lifetime, and unregister uses the application context
            // too.
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        Logger2.debug("NetworkObserved", "register type=" + lastNetworkType + " count=" + count);
    }

    public static void unregister(final Context context) {
        int count = listenerCount.decrementAndGet();
        // Only the call that takes the count from 1 to 0 removes the receiver; lastNetworkType
        // keeps its last value, but isConnected stops reading it once the count is 0.
        if (count == 0) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }
        // Unbalanced calls only log; the counter is not reset. After count=-1, the next
        // register only returns it to 0 and does not register the receiver.
        if (count < 0) {
            Logger2.error("NetworkObserved", "unregister", new IllegalStateException(MiscUtils.join("count=", count, " must >=0")));
        } else {
            Logger2.debug("NetworkObserved", "unregister type=" + lastNetworkType + " count=" + count);
        }
    }
}
