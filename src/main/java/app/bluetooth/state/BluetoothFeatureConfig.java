/*
 * Holds one process-wide static flag that any code may set or read; volatile makes a write from
 * one thread visible to readers on others, and the private constructor blocks instances.
 */
package app.bluetooth.state;

/**
 * Bluetooth features of the phone that change how the app manages connections.
 */
public final class BluetoothFeatureConfig {
    /**
     * True when the phone keeps several audio devices connected at once (up to 5 instead of 2).
     */
    public static volatile boolean multiDeviceEnabled;

    private BluetoothFeatureConfig() {
    }
}
