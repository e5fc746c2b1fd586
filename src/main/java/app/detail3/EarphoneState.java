/*
 * Copies the connection state, headset connection state, SPP flag and MAC address out of an
 * EarphoneDTO at construction and exposes them through getters, so later changes to the DTO do not
 * show here.
 */
package app.detail3;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;

import app.config2.ObjectCopier;

public final class EarphoneState extends ObjectCopier {
    private String mAddress;
    private final int mConnectionState;
    private final int mHeadsetConnectionState;
    private boolean mIsSpp;

    public EarphoneState(EarphoneDTO earphoneDTO) {
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mHeadsetConnectionState = earphoneDTO.getHeadsetConnectionState();
        // SPP status is derived once via EarphoneHelper at construction, not on each getter call.
        this.mIsSpp = EarphoneHelper.isSpp(earphoneDTO);
        this.mAddress = earphoneDTO.getMacAddress();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getHeadsetConnectionState() {
        return this.mHeadsetConnectionState;
    }

    public boolean getIsSpp() {
        return this.mIsSpp;
    }
}
