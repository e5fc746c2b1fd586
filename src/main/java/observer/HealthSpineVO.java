/*
 * Captures an earphone's MAC address and whether its connection state equals 2 at construction; a
 * null DTO is logged and leaves the address empty and the flag false.
 */
package observer;

import app.config2.ObjectCopier;

import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class HealthSpineVO extends ObjectCopier {
    private static final String TAG = "HealthSpineVO";

    private String mAddress = "";
    private boolean mConnected;

    public HealthSpineVO(EarphoneDTO earphoneDTO) {
        if (earphoneDTO == null) {
            Logger2.e(TAG, "EarphoneDto is null");
            return;
        }
        this.mAddress = earphoneDTO.getMacAddress();
        this.mConnected = earphoneDTO.getConnectionState() == 2;
        Logger2.i(TAG, "HealthSpineVO: " + this);
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
