/*
 * Callback pair that a state holder attaches to one device address and later detaches.
 */
package app.firmware;

public interface FirmwareNotification {
    void attach(String address);

    void detach();
}
