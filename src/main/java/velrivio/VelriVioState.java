/*
 * Snapshot of an earphone's address, connection flag and on/off status, read from EarphoneDTO once
 * at construction into final fields.
 */
package velrivio;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class VelriVioState extends ObjectCopier {
    private final String mAddress;
    private final boolean mConnected;
    private final boolean mHiResOn;

    public VelriVioState(EarphoneDTO earphoneDTO) {
        this.mAddress = earphoneDTO.getMacAddress();
        // Connected only when the connection state equals exactly 2.
        this.mConnected = earphoneDTO.getConnectionState() == 2;
        boolean z = true;
        // Counts as on only when the status is exactly 1; zero or any other value reads as off.
        if (earphoneDTO.getVelriVioStatus() != 1) {
            z = false;
        }
        this.mHiResOn = z;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean isVelriVioOn() {
        return this.mHiResOn;
    }

    public boolean isConnected() {
        return this.mConnected;
    }
}
