/*
 * Mutable holder for the last device address that DispatchConsumer saw.
 */
package app.dispatch2;

public class DeviceAddressHolder {
    public String deviceAddress;
}
