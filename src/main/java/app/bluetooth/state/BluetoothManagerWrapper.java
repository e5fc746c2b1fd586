/*
 * Builds the device cache and the event manager from one adapter and context, in that order,
 * because the event manager needs the finished cache. The cache gets a back reference to this
 * wrapper, and the event manager gets the same cache, so the events it receives update it.
 */
package app.bluetooth.state;

import android.content.Context;

/**
 * The local adapter with its cached devices and the event manager that keeps them current; one
 * instance per process.
 */
public class BluetoothManagerWrapper {
    /**
     * Static and never assigned in this class: whoever creates the process's wrapper must store it
     * here, and until then it is null.
     */
    public static BluetoothManagerWrapper instance;
    public final LocalBluetoothAdapter localAdapter;
    public final CachedBlueDeviceManager cachedDeviceManager;
    public final BluetoothEventManager eventManager;

    /**
     * Told when the manager is set up.
     */
    public interface BluetoothManagerCallback {
    }

    public BluetoothManagerWrapper(LocalBluetoothAdapter localAdapter, Context context) {
        this.localAdapter = localAdapter;
        // The cache receives this wrapper before eventManager is assigned, so during the cache's
        // constructor the wrapper's eventManager field is still null.
        this.cachedDeviceManager = new CachedBlueDeviceManager(context, this);
        this.eventManager = new BluetoothEventManager(context, localAdapter, this.cachedDeviceManager);
    }
}
