package com.oplus.melody.model.repository.hearingenhance;

import app.config2.ObjectCopier;

/**
 * One ear restore record sent to the earphone: its type, its length and its bytes.
 */
public class EarRestoreDataDTO extends ObjectCopier {
    private final int mType;
    private final int mLength;
    private final byte[] mData;

    public EarRestoreDataDTO(int type, int length, byte[] data) {
        this.mType = type;
        this.mLength = length;
        this.mData = data;
    }

    public int getType() {
        return this.mType;
    }

    public int getLength() {
        return this.mLength;
    }

    public byte[] getData() {
        return this.mData;
    }
}
