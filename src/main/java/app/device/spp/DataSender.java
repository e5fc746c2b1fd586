/*
 * Sends byte arrays to a device: sendBytes with no result, sendMessage with an OperationCallback.
 */
package app.device.spp;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.callback.OperationCallback;

public interface DataSender {
    void sendBytes(DeviceInfo device, byte[] data);

    void sendMessage(DeviceInfo device, byte[] data, OperationCallback<Void> callback);
}
