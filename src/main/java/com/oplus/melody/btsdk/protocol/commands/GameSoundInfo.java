/*
 * Mutable Parcelable with the selected game sound type as a byte and the supported types as an int
 * array. writeToParcel writes the byte then the array, and the creator reads them in the same
 * order.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Game sound types that the earphones support and the one selected (0 is none).
 */
public class GameSoundInfo implements Parcelable {
    public static final Parcelable.Creator<GameSoundInfo> CREATOR = new Parcelable.Creator<GameSoundInfo>() {
        @Override
        public GameSoundInfo createFromParcel(Parcel parcel) {
            GameSoundInfo info = new GameSoundInfo();
            // The selection travels as a single byte, so only values -128 to 127 survive;
            // setSelectType already limits callers to that range.
            info.mSelectType = parcel.readByte();
            info.mSupportTypes = parcel.createIntArray();
            return info;
        }

        @Override
        public GameSoundInfo[] newArray(int size) {
            return new GameSoundInfo[size];
        }
    };
    private byte mSelectType;
    private int[] mSupportTypes;

    public byte getSelectType() {
        return this.mSelectType;
    }

    public void setSelectType(byte selectType) {
        this.mSelectType = selectType;
    }

    public int[] getSupportTypes() {
        return this.mSupportTypes;
    }

    /**
     * Kept by reference; a null array round-trips as null.
     */
    public void setSupportTypes(int[] supportTypes) {
        this.mSupportTypes = supportTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.mSelectType);
        parcel.writeIntArray(this.mSupportTypes);
    }
}
