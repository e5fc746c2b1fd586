package android.bluetooth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the vendor ROM's Bluetooth adapter extension (android.bluetooth.OplusBluetoothAdapter).
 * It keeps the registered RSSI-detection callbacks; the ROM's RSSI detector does not exist here, so no
 * result is ever delivered to them.
 */
public final class OplusBluetoothAdapter {
    private static final OplusBluetoothAdapter INSTANCE = new OplusBluetoothAdapter();
    private final List<OplusBluetoothRssiDetectCallback> callbacks = new CopyOnWriteArrayList<>();

    private OplusBluetoothAdapter() {
    }

    public static OplusBluetoothAdapter getOplusBluetoothAdapter() {
        return INSTANCE;
    }

    public void registerOplusBluetoothRssiDetectCallback(OplusBluetoothRssiDetectCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterOplusBluetoothRssiDetectCallback(OplusBluetoothRssiDetectCallback callback) {
        callbacks.remove(callback);
    }
}
