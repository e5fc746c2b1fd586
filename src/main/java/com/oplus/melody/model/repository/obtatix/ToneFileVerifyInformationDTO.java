/*
 * Holds the four values the earphone verifies a tone file against. They are fixed at construction
 * and passed between processes as a Parcelable. The constructor is the only way to set them, so
 * createFromParcel reads straight into its arguments. Java evaluates arguments left to right,
 * which keeps the reads in the order writeToParcel wrote them: int, int, long, string.
 */
package com.oplus.melody.model.repository.obtatix;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

/**
 * What the earphone checks a tone file against before it plays it: id, size, CRC32 and name.
 */
public class ToneFileVerifyInformationDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<ToneFileVerifyInformationDTO> CREATOR = new Parcelable.Creator<ToneFileVerifyInformationDTO>() {
        @Override
        public ToneFileVerifyInformationDTO createFromParcel(Parcel parcel) {
            return new ToneFileVerifyInformationDTO(parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString());
        }

        @Override
        public ToneFileVerifyInformationDTO[] newArray(int size) {
            return new ToneFileVerifyInformationDTO[size];
        }
    };
    private final int mId;
    private final int mSize;
    /**
     * Kept as a long because a CRC32 is an unsigned 32-bit value whose upper half does not fit an
     * int's positive range.
     */
    private final long mCRC32;
    private final String mName;

    public ToneFileVerifyInformationDTO(int id, int size, long crc32, String name) {
        this.mId = id;
        this.mSize = size;
        this.mCRC32 = crc32;
        this.mName = name;
    }

    public int getId() {
        return this.mId;
    }

    public int getSize() {
        return this.mSize;
    }

    public long getCRC32() {
        return this.mCRC32;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mId);
        parcel.writeInt(this.mSize);
        parcel.writeLong(this.mCRC32);
        parcel.writeString(this.mName);
    }
}
