package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

/**
 * The status that the earphones report for one hearing type: of an ear scan (fit test), a hearing
 * test or an ear restore.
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
