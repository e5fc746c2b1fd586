/*
 * Immutable file descriptor made Parcelable; the creator reads the id and size as ints, the CRC32
 * as a long and then the name, matching writeToParcel.
 */
package com.oplus.melody.btsdk.protocol.commands.tone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id, size, CRC32 and name of a tone file, sent to the earphones in an intent extra so that they
 * can verify the file they received.
 */
public class ToneFileVertifyInformation implements Parcelable {
    public static final Parcelable.Creator<ToneFileVertifyInformation> CREATOR = new Parcelable.Creator<ToneFileVertifyInformation>() {
        @Override
        public ToneFileVertifyInformation createFromParcel(Parcel parcel) {
            return new ToneFileVertifyInformation(parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString());
        }

        @Override
        public ToneFileVertifyInformation[] newArray(int size) {
            return new ToneFileVertifyInformation[size];
        }
    };
    private final int mId;
    private final int mSize;
    /**
     * Kept as a long because a CRC32 is an unsigned 32-bit value that cannot fit a signed int
     * above 0x7FFFFFFF; java.util.zip.CRC32.getValue also returns a long.
     */
    private final long mCrc32;
    private final String mName;

    public ToneFileVertifyInformation(int id, int size, long crc32, String name) {
        this.mId = id;
        this.mSize = size;
        this.mCrc32 = crc32;
        this.mName = name;
    }

    public int getId() {
        return this.mId;
    }

    public int getSize() {
        return this.mSize;
    }

    public long getCrc32() {
        return this.mCrc32;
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
        // writeLong keeps the full unsigned CRC range across the parcel; reading it back with
        // readInt would misalign the name that follows.
        parcel.writeLong(this.mCrc32);
        parcel.writeString(this.mName);
    }
}
