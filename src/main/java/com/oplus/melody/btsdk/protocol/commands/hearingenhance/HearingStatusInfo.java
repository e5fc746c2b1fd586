package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

/**
 * The hearing enhancement status that the earphones report for one hearing type.
 */
public class HearingStatusInfo {
    private final String mAddress;
    private final int mHearingType;
    private final int mStatus;

    public HearingStatusInfo(String address, int hearingType, int status) {
        this.mAddress = address;
        this.mHearingType = hearingType;
        this.mStatus = status;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getHearingType() {
        return this.mHearingType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    @Override
    public String toString() {
        return "HearingStatusInfo{hearingType=" + this.mHearingType + ", status=" + this.mStatus + "}";
    }
}
