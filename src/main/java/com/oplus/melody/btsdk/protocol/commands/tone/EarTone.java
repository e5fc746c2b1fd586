/*
 * Immutable prompt-tone entry made Parcelable; the creator reads id, validity, name, CRC and
 * selection in the order writeToParcel writes them.
 */
package com.oplus.melody.btsdk.protocol.commands.tone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One prompt tone stored on the earphones: its id, whether it is valid, its name, its CRC and
 * whether it is the selected one.
 */
public class EarTone implements Parcelable {
    public static final Parcelable.Creator<EarTone> CREATOR = new Parcelable.Creator<EarTone>() {
        @Override
        public EarTone createFromParcel(Parcel parcel) {
            // Four ints and one string, read as id, valid, name, crc, isSelect. The ints are
            // interchangeable by type, so this order must match the writes exactly.
            return new EarTone(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public EarTone[] newArray(int size) {
            return new EarTone[size];
        }
    };
    private final int mId;
    /**
     * Validity and selection are kept as ints rather than booleans and returned as given; isVaild
     * returns the validity int.
     */
    private final int mValid;
    private final String mName;
    private final int mCrc;
    private final int mIsSelect;

    public EarTone(int id, int valid, String name, int crc, int isSelect) {
        this.mId = id;
        this.mValid = valid;
        this.mName = name;
        this.mCrc = crc;
        this.mIsSelect = isSelect;
    }

    public int getId() {
        return this.mId;
    }

    public int isVaild() {
        return this.mValid;
    }

    public String getName() {
        return this.mName;
    }

    public int getCrc() {
        return this.mCrc;
    }

    public int getIsSelect() {
        return this.mIsSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the creator above; a new field must be added at the same position on both
        // sides.
        parcel.writeInt(this.mId);
        parcel.writeInt(this.mValid);
        parcel.writeString(this.mName);
        parcel.writeInt(this.mCrc);
        parcel.writeInt(this.mIsSelect);
    }
}
