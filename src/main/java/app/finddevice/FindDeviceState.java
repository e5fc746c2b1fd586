/*
 * Reduces an EarphoneDTO to two booleans at construction. Any connection state other than 2 reads
 * as not connected, and any remind status other than 1, such as 0 or 2, reads as off.
 */
package app.finddevice;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The find-device screen's view of the earphone: connected (state 2) and its lost reminder on
 * (safe remind status exactly 1).
 */
public class FindDeviceState extends ObjectCopier {
    public final boolean connected;
    public final boolean safeRemindOn;

    public FindDeviceState(EarphoneDTO earphone) {
        this.connected = earphone.getConnectionState() == 2;
        this.safeRemindOn = earphone.getSafeRemindStatus() == 1;
    }
}
