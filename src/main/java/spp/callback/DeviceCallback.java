/*
 * An abstract callback that reports a device's new state with an int state, an int reason and a
 * boolean flag.
 */
package spp.callback;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

public abstract class DeviceCallback {
    public abstract void onStateChanged(DeviceInfo deviceInfo, int state, int reason, boolean flag);
}
