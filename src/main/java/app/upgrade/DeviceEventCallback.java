/*
 * Receives status events, disconnects and errors, each keyed by a type string or a device address.
 */
package app.upgrade;

import java.io.Serializable;

public interface DeviceEventCallback extends Serializable {

    void notifyStatus(String type, int eventCode);

    void notifyDisconnected(String deviceAddr);

    void notifyError(String deviceAddr, int errorCode);
}
