/*
 * Snapshot of the connection state, wear status and battery levels needed to display an earphone's
 * battery, taken once from an EarphoneDTO. The whitelist product entry decides whether the product
 * is SPP. That flag picks which of two sets of battery fields the constructor fills and which set
 * the getters read, while the other set stays zero.
 */
package app.detail2;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import melody.whitelist.WhiteListRepository;

/**
 * 耳机对应电量显示所需状态信息
 */
public final class EarphoneBatteryState extends ObjectCopier {

    private static final int BATTERY_NONE = 0;
    private int mConnectionState;
    private final int mHeadsetConnectionState;
    private int mStatus;
    private int mBoxBattery;
    private int mLeftBattery;
    private int mRightBattery;
    private int mHeadsetBoxBattery;
    private int mHeadsetLeftBattery;
    private int mHeadsetRightBattery;
    private boolean mIsSpp;
    private String mType;

    public EarphoneBatteryState(EarphoneDTO earphone) {
        mConnectionState = 0;
        mStatus = -1;
        // These defaults apply when the whitelist has no entry for the product: it is treated as
        // SPP with an empty type.
        mIsSpp = true;
        mType = "";
        mConnectionState = earphone.getConnectionState();
        mStatus = earphone.getWearDetectionStatus();
        mHeadsetConnectionState = earphone.getHeadsetConnectionState();
        final ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(earphone.getProductId(), earphone.getName());
        if (productInfo != null) {
            mIsSpp = productInfo.getSupportSpp();
            mType = productInfo.getType();
        }

        // Only the batteries matching the product kind are read, and only when that kind's
        // connection state is 2. For example, an SPP product in any other state reports 0 for box,
        // left and right.
        if (mIsSpp) {
            if (mConnectionState == 2) {
                mBoxBattery = earphone.getBoxBattery();
                mLeftBattery = earphone.getLeftBattery();
                mRightBattery = earphone.getRightBattery();
            } else {
                mBoxBattery = BATTERY_NONE;
                mLeftBattery = BATTERY_NONE;
                mRightBattery = BATTERY_NONE;
            }
        } else {
            if (mHeadsetConnectionState == 2) {
                mHeadsetBoxBattery = earphone.getHeadsetBoxBattery();
                mHeadsetLeftBattery = earphone.getHeadsetLeftBattery();
                mHeadsetRightBattery = earphone.getHeadsetRightBattery();
            } else {
                mHeadsetBoxBattery = BATTERY_NONE;
                mHeadsetLeftBattery = BATTERY_NONE;
                mHeadsetRightBattery = BATTERY_NONE;
            }
        }
    }

    public int getBoxBattery() {
        // Reads the field set the constructor filled, so a non-SPP product returns the headset
        // value.
        return isSpp() ? mBoxBattery : mHeadsetBoxBattery;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public int getLeftBattery() {
        return isSpp() ? mLeftBattery : mHeadsetLeftBattery;
    }

    public int getRightBattery() {
        return isSpp() ? mRightBattery : mHeadsetRightBattery;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isSpp() {
        return mIsSpp;
    }
}
