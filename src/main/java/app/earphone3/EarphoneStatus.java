/*
 * Holds a fixed snapshot of an earphone's MAC address, connection flag and long power mode flag,
 * all read once from an EarphoneDTO in the constructor and returned unchanged by the getters.
 */
package app.earphone3;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.config2.ObjectCopier;

public class EarphoneStatus extends ObjectCopier {

    private final boolean mConnected;

    private final boolean mLongPowerModeEnable;
    private final String mAddress;

    public EarphoneStatus(EarphoneDTO dto) {
        this.mAddress = dto.getMacAddress();
        // Only a connection state of exactly 2 counts as connected; any other value reads as
        // disconnected.
        this.mConnected = dto.getConnectionState() == 2;
        this.mLongPowerModeEnable = dto.getLongPowerModeStatus() == 1;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean isConnected() {
        return this.mConnected;
    }

    /**
     * Reports the long power mode flag, which is true only when the DTO status was 1.
     */
    public boolean isSavePowerModeEnable() {
        return this.mLongPowerModeEnable;
    }
}
