/*
 * Captures an earphone's battery levels and charging flags from an EarphoneDTO once, in the
 * constructor. The product's whitelist entry, looked up by product id and name, decides which of
 * two groups is filled: the SPP fields (box/left/right battery and charging) or the headset fields
 * (headset box/left/right battery). Fields of the other group keep their Java defaults of 0 or
 * false. This class declares no setters, so the getters return the values fixed at construction.
 */
package app.earphone;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;

import melody.whitelist.WhiteListRepository;

public final class EarphoneBatteryState extends ObjectCopier {
    private static final int BATTERY_NONE = 0;
    private final int mConnectionState;
    private final int mHeadsetConnectionState;

    private int mBoxBattery;

    private int mHeadsetBoxBattery;

    private int mHeadsetLeftBattery;

    private int mHeadsetRightBattery;

    private boolean mIsBoxCharging;

    private boolean mIsLeftCharging;

    private boolean mIsRightCharging;

    /**
     * Defaults to true, so a product with no whitelist entry takes the SPP branch and its type
     * stays the empty string.
     */
    private boolean mIsSpp = true;

    private int mLeftBattery;

    private int mRightBattery;

    private String mType;

    public EarphoneBatteryState(EarphoneDTO earphoneDTO) {
        this.mType = "";
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mHeadsetConnectionState = earphoneDTO.getHeadsetConnectionState();
        // A null result leaves mIsSpp and mType at their defaults; a found entry can switch the
        // object to the headset branch.
        ProductInfo byModelAndName = WhiteListRepository.getInstance().getByModelAndName(earphoneDTO.getProductId(), earphoneDTO.getName());
        if (byModelAndName != null) {
            this.mIsSpp = byModelAndName.getSupportSpp();
            this.mType = byModelAndName.getType();
        }
        if (this.mIsSpp) {
            // SPP values are copied only when the connection state equals 2; any other state
            // leaves every SPP battery at 0.
            if (this.mConnectionState == 2) {
                this.mBoxBattery = earphoneDTO.getBoxBattery();
                this.mLeftBattery = earphoneDTO.getLeftBattery();
                this.mRightBattery = earphoneDTO.getRightBattery();
                this.mIsBoxCharging = earphoneDTO.getIsBoxCharging();
                this.mIsLeftCharging = earphoneDTO.getIsLeftCharging();
                this.mIsRightCharging = earphoneDTO.getIsRightCharging();
                return;
            }
            // The charging flags are not reset here; they keep their default false, so a
            // disconnected SPP device reports no charging.
            this.mBoxBattery = 0;
            this.mLeftBattery = 0;
            this.mRightBattery = 0;
            return;
        }
        // Headset-branch objects never fill the SPP battery or charging fields, so callers should
        // check getIsSpp before choosing which getters to read.
        if (this.mHeadsetConnectionState == 2) {
            this.mHeadsetBoxBattery = earphoneDTO.getHeadsetBoxBattery();
            this.mHeadsetLeftBattery = earphoneDTO.getHeadsetLeftBattery();
            this.mHeadsetRightBattery = earphoneDTO.getHeadsetRightBattery();
        } else {
            this.mHeadsetBoxBattery = 0;
            this.mHeadsetLeftBattery = 0;
            this.mHeadsetRightBattery = 0;
        }
    }

    public int getBoxBattery() {
        return this.mBoxBattery;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getHeadsetBoxBattery() {
        return this.mHeadsetBoxBattery;
    }

    public int getHeadsetConnectionState() {
        return this.mHeadsetConnectionState;
    }

    public int getHeadsetLeftBattery() {
        return this.mHeadsetLeftBattery;
    }

    public int getHeadsetRightBattery() {
        return this.mHeadsetRightBattery;
    }

    public boolean getIsBoxCharging() {
        return this.mIsBoxCharging;
    }

    public boolean getIsLeftCharging() {
        return this.mIsLeftCharging;
    }

    public boolean getIsRightCharging() {
        return this.mIsRightCharging;
    }

    /**
     * Tells callers which field group holds real data: true means the SPP getters, false means the
     * headset getters.
     */
    public boolean getIsSpp() {
        return this.mIsSpp;
    }

    public int getLeftBattery() {
        return this.mLeftBattery;
    }

    public int getRightBattery() {
        return this.mRightBattery;
    }

    public String getType() {
        return this.mType;
    }
}
