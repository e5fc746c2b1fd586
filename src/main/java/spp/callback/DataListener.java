/*
 * A callback that receives a raw byte buffer together with the DeviceInfo it came from.
 */
package spp.callback;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

public interface DataListener {
    void onDataReceived(DeviceInfo deviceInfo, byte[] dataBuffer);
}
