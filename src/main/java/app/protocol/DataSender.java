/*
 * Declares both directions of one earphone link, keyed by DeviceInfo: an outgoing frame reports
 * completion to an OperationCallback, while incoming bytes are pushed in by the transport.
 */
package app.protocol;

import app.callback.OperationCallback;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

/**
 * The link to one earphone as the connection sees it: frames go out through sendData, and the
 * bytes that the earphone sent come in through receiveData.
 */
public interface DataSender {
    void receiveData(DeviceInfo deviceInfo, byte[] data);

    void sendData(DeviceInfo deviceInfo, byte[] data, OperationCallback<Void> callback);
}
