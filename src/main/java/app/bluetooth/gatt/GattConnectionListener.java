/*
 * Only onDisconnected must be implemented; received data is ignored unless a listener overrides
 * the default.
 */
package app.bluetooth.gatt;

/**
 * What a GATT link reports to its device: the data the earphones notify and the link going down.
 */
public interface GattConnectionListener {
    void onDisconnected(int reason);

    default void onDataReceived(byte[] data) {
    }
}
