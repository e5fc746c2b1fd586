package app.bluetooth.state;

/**
 * Settings that a cached device is created with; the profiles hand theirs to the devices they
 * add.
 */
public class RemoteDeviceInfo {
}
