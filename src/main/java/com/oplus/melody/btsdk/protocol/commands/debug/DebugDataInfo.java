/*
 * Mutable holder filled through setters by whatever parses a step of the transfer; which fields
 * mean something depends on the step, and unset ones keep the Java defaults of 0 and null.
 */
package com.oplus.melody.btsdk.protocol.commands.debug;

/**
 * A piece of the earphones' debug log transfer: the start answer (status and total length), a data
 * packet (type and bytes) or the stop.
 */
public class DebugDataInfo {
    private int mStatus;
    private int mType;
    private int mDataLength;
    private byte[] mData;

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getDataLength() {
        return this.mDataLength;
    }

    public void setDataLength(int dataLength) {
        this.mDataLength = dataLength;
    }

    /**
     * Returns the stored array itself, so a caller's writes to it change this object.
     */
    public byte[] getData() {
        return this.mData;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }
}
