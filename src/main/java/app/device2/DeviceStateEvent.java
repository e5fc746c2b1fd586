/*
 * Immutable snapshot of a device's state for one event id, computed once from a DeviceInfo in the
 * constructor: its address, whether it is connected, and whether the left and right sides are in
 * the ear.
 */
package app.device2;

import app.config2.ObjectCopier;

import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.List;

public class DeviceStateEvent extends ObjectCopier {
    private String mAddress;
    private boolean mConnected;
    private int mEventId;
    private boolean mLeftInEar;
    private boolean mRightInEar;

    public DeviceStateEvent(int eventId, DeviceInfo deviceInfo) {
        this.mEventId = eventId;
        this.mAddress = deviceInfo.getDeviceAddress();
        // Connected if either the headset or the A2DP state equals 2; for example, headset 0 and
        // A2DP 2 gives true.
        this.mConnected = deviceInfo.getDeviceHeadsetConnectState() == 2 || deviceInfo.getDeviceA2dpConnectState() == 2;
        // Device type 1 feeds the left flag and type 2 the right.
        this.mLeftInEar = isInEar(deviceInfo.getStatusInfo(), 1);
        this.mRightInEar = isInEar(deviceInfo.getStatusInfo(), 2);
    }

    /**
     * True if any StatusInfo for device type i reports in-ear; a null list or no match gives
     * false.
     */
    public static boolean isInEar(List<StatusInfo> list, int i) {
        if (list != null) {
            for (StatusInfo statusInfo : list) {
                if (statusInfo.getDeviceType() == i && statusInfo.isInEar()) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean getConnected() {
        return this.mConnected;
    }

    public int getEventId() {
        return this.mEventId;
    }

    public boolean getLeftInEar() {
        return this.mLeftInEar;
    }

    public boolean getRightInEar() {
        return this.mRightInEar;
    }
}
