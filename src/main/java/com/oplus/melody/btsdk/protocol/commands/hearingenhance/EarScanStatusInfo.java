package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

/**
 * The ear scan (fit test) status that the earphones report for one hearing type.
 */
public class EarScanStatusInfo {
    private final String mAddress;
    private final int mHearingType;
    private final int mStatus;

    public EarScanStatusInfo(String address, int hearingType, int status) {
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
        return "EarScanStatusInfo{hearingType=" + this.mHearingType + ", status=" + this.mStatus + "}";
    }
}
