/*
 * An immutable snapshot copied from an EarphoneDTO at construction, so later changes to that
 * record don't show through. The getters return only the captured values.
 */
package app.earphone;

import app.config2.ObjectCopier;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The detail screen's snapshot of an earphone: its address, name and connection state (2
 * connected), taken when the earphone changes.
 */
public class EarphoneDetailState extends ObjectCopier {
    private final String mAddress;
    private final String mName;
    private final int mConnectionState;

    /**
     * A null earphoneDTO throws NullPointerException at the first getter call.
     */
    public EarphoneDetailState(EarphoneDTO earphoneDTO) {
        this.mAddress = earphoneDTO.getMacAddress();
        this.mName = earphoneDTO.getName();
        this.mConnectionState = earphoneDTO.getConnectionState();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getName() {
        return this.mName;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }
}
