/*
 * Read-only snapshot of an earphone's wear-detection status, connection state and address, copied
 * from an EarphoneDTO at construction. A null DTO throws a NullPointerException.
 */
package app.wear;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class WearDetectionVO extends ObjectCopier {
    private static final String TAG = "WearDetectionVO";
    private String mAddress;
    private int mStatus;
    private int mConnectionState;

    public WearDetectionVO(EarphoneDTO earbudsDTO) {
        this.mStatus = -1;
        this.mConnectionState = 0;
        this.mStatus = earbudsDTO.getWearDetectionStatus();
        this.mConnectionState = earbudsDTO.getConnectionState();
        this.mAddress = earbudsDTO.getMacAddress();
    }

    public int getStatus() {
        return this.mStatus;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public String getAddress() {
        return this.mAddress;
    }
}
