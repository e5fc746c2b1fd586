/*
 * Takes a snapshot of an EarphoneDTO at construction: address, name, product id and color, a
 * combined connected flag, the raw connection state and bind-account support. A null DTO leaves
 * every field at its default: null strings, 0 and false.
 */
package app.discovery;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;

import app.config2.ObjectCopier;

public class EarphoneInfo extends ObjectCopier {
    private String mAddress;
    private String mDeviceName;
    private String mProductId;
    private int mProductColor;
    private boolean mConnected;
    private int mSppConnectionState;
    private boolean mSupportBindAccount;

    public EarphoneInfo(EarphoneDTO earphoneDTO) {
        if (earphoneDTO == null) {
            return;
        }
        mAddress = earphoneDTO.getMacAddress();
        mProductId = earphoneDTO.getProductId();
        mDeviceName = earphoneDTO.getName();
        mProductColor = earphoneDTO.getColorId();
        // Connected when any profile or any LE audio link reports state 2
        boolean connected = false;
        // The ACL, headset, A2DP and helper-computed states are checked first. Only when none of
        // them is 2 is the state map searched, and an empty map leaves connected false.
        if (earphoneDTO.getAclConnectionState() != 2 && earphoneDTO.getHeadsetConnectionState() != 2
                && earphoneDTO.getA2dpConnectionState() != 2
                && EarphoneHelper.getConnectionState(earphoneDTO) != 2) {
            if (!earphoneDTO.getRenmeZoConnectStateMap().isEmpty()) {
                for (Integer state : earphoneDTO.getRenmeZoConnectStateMap().values()) {
                    if (state.intValue() == 2) {
                        connected = true;
                        break;
                    }
                }
            }
        } else {
            connected = true;
        }
        mConnected = connected;
        // This is the DTO's raw connection state, separate from the helper state used above.
        // DiscoveryObserver reads it as 2 or 3.
        mSppConnectionState = earphoneDTO.getConnectionState();
        mSupportBindAccount = earphoneDTO.getSupportBindAccount();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public int getSppConnectionState() {
        return mSppConnectionState;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getProductColor() {
        return mProductColor;
    }

    public String getProductId() {
        return mProductId;
    }

    public boolean isSupportBindAccount() {
        return mSupportBindAccount;
    }
}
