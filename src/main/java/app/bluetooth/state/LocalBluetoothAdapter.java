/*
 * Wraps the platform adapter and caches its last known state. syncBluetoothState reads the live
 * state and reports whether it differs from the cache. setState lets event handlers record a state
 * without reading the adapter. Both methods are synchronized on this object, so a compare and its
 * update cannot interleave with another write.
 */
package app.bluetooth.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * The local adapter with the last state seen (BluetoothAdapter.STATE_*); one instance per process.
 */
public class LocalBluetoothAdapter {
    public static LocalBluetoothAdapter instance;
    public final BluetoothAdapter adapter;
    /**
     * ERROR matches no real adapter state, so the first syncBluetoothState reports a change unless
     * setState ran before it.
     */
    public int state = BluetoothAdapter.ERROR;

    public LocalBluetoothAdapter(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public void getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        // The proxy is not returned here; the platform hands it later to listener's
        // onServiceConnected.
        this.adapter.getProfileProxy(context, listener, profile);
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Reads the adapter's state; returns true when it changed.
     */
    public synchronized boolean syncBluetoothState() {
        int current = this.adapter.getState();
        boolean changed = current != this.state;
        this.state = current;
        return changed;
    }
}
