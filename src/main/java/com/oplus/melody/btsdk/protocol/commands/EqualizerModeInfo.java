/*
 * Immutable wrapper of one equalizer mode code, built either directly or from one byte of a
 * received payload, and parcelled as a single int.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The equalizer mode selected on the earphones.
 */
public class EqualizerModeInfo implements Parcelable {
    public static final Parcelable.Creator<EqualizerModeInfo> CREATOR = new Parcelable.Creator<EqualizerModeInfo>() {
        @Override
        public EqualizerModeInfo createFromParcel(Parcel parcel) {
            return new EqualizerModeInfo(parcel.readInt());
        }

        @Override
        public EqualizerModeInfo[] newArray(int size) {
            return new EqualizerModeInfo[size];
        }
    };
    private final int mEqualizerModeType;

    public EqualizerModeInfo(int equalizerModeType) {
        this.mEqualizerModeType = equalizerModeType;
    }

    /**
     * Reads the mode from the byte at offset of a payload that the earphones sent.
     */
    public EqualizerModeInfo(int offset, byte[] data) {
        // Masking with 255 reads the byte as unsigned, so 0xFF gives 255 instead of -1; an offset
        // outside the array throws ArrayIndexOutOfBoundsException, and a null array throws
        // NullPointerException.
        this(data[offset] & 255);
    }

    public int getEqualizerModeType() {
        return this.mEqualizerModeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mEqualizerModeType);
    }
}
