/*
 * Holds one restore record with final fields, and moves it through a Parcel as two ints followed
 * by a byte array.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

/**
 * One ear restore record sent to the earphone: its type, its length and its bytes. It goes to the
 * core in a command intent's list extra, hence Parcelable.
 */
public class EarRestoreDataDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<EarRestoreDataDTO> CREATOR = new Parcelable.Creator<EarRestoreDataDTO>() {
        @Override
        public EarRestoreDataDTO createFromParcel(Parcel parcel) {
            // Reads type, length, then bytes: the same order writeToParcel uses.
            return new EarRestoreDataDTO(parcel.readInt(), parcel.readInt(), parcel.createByteArray());
        }

        @Override
        public EarRestoreDataDTO[] newArray(int size) {
            return new EarRestoreDataDTO[size];
        }
    };
    private final int mType;
    /**
     * Stored as given, never checked against mData.length. The receiver gets whatever length the
     * creator passed.
     */
    private final int mLength;
    private final byte[] mData;

    public EarRestoreDataDTO(int type, int length, byte[] data) {
        this.mType = type;
        this.mLength = length;
        // The array is kept and returned by reference. Changing it after construction changes what
        // is parcelled.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mType);
        parcel.writeInt(this.mLength);
        // Writing a null array is allowed; createByteArray then reads back null.
        parcel.writeByteArray(this.mData);
    }
}
