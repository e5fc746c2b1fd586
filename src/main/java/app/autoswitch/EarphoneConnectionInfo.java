/*
 * Holds a fixed snapshot of one earphone's MAC address, connection state and ObveToSwitch status,
 * copied from an EarphoneDTO when constructed and exposed through read-only getters.
 */
package app.autoswitch;

import app.config2.ObjectCopier;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class EarphoneConnectionInfo extends ObjectCopier {
    private static final String TAG = "DorveLinVO";
    private String mAddress;
    private int mConnectionState = 0;
    private int mObveToSwitchStatus = -1;

    public EarphoneConnectionInfo(EarphoneDTO earphoneDTO) {
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mObveToSwitchStatus = earphoneDTO.getObveToSwitchStatus();
        this.mAddress = earphoneDTO.getMacAddress();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public boolean isObveToSwitchStatusOpened() {
        // Only the value 1 counts as opened; any other status the DTO supplied reports false.
        return this.mObveToSwitchStatus == 1;
    }
}
