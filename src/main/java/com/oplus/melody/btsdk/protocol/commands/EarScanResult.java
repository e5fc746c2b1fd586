package com.oplus.melody.btsdk.protocol.commands;

/**
 * Result or data of an ear scan: the action it answers, the unique id of the record it belongs to
 * and the raw result bytes.
 */
public class EarScanResult {
    private final String mAddress;
    private final int mAction;
    private final int mUniqueId;
    private final byte[] mResultData;

    public EarScanResult(String address, int action, int uniqueId, byte[] resultData) {
        this.mAddress = address;
        this.mAction = action;
        this.mUniqueId = uniqueId;
        this.mResultData = resultData;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getAction() {
        return this.mAction;
    }

    public int getUniqueId() {
        return this.mUniqueId;
    }

    public byte[] getResultData() {
        return this.mResultData;
    }

    @Override
    public String toString() {
        return "EarScanResult{action=" + this.mAction + ", uniqueId=" + this.mUniqueId + ", length=" + (this.mResultData == null ? 0 : this.mResultData.length) + "}";
    }
}
