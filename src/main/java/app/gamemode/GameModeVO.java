/*
 * Snapshot of the game mode fields of an EarphoneDTO, copied once in the constructor and read
 * through getters.
 */
package app.gamemode;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;

import app.config2.ObjectCopier;

/**
* 游戏模式信息
*/
public class GameModeVO extends ObjectCopier {
    private static final String TAG = "GameModeVO";
    private boolean mSupportGameSound;
    private boolean mMainEnable;
    /**
     * The -1 and 0 initializers are replaced by the constructor, which copies both values from the
     * DTO.
     */
    private int mStatus = -1;
    private int mConnectionState = 0;
    private String mAddress;

    public GameModeVO(final EarphoneDTO earphoneDTO) {
        mSupportGameSound = EarphoneHelper.supportsGameSound(earphoneDTO.getEarCapability());
        // Only a main status of exactly 1 counts as enabled; any other value reads as disabled.
        mMainEnable = (earphoneDTO.getGameModeMainStatus() == 1);
        mStatus = earphoneDTO.getGameModeStatus();
        mConnectionState = earphoneDTO.getConnectionState();
        mAddress = earphoneDTO.getMacAddress();

    }

    public boolean isSupportGameSound() {
        return mSupportGameSound;
    }

    public boolean isMainEnable() {
        return mMainEnable;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public int getStatus() {
        return mStatus;
    }
}
