/*
 * Mutable Parcelable describing one equalizer preset: a selection flag, gain bounds, an id, a
 * declared name length, the name, and two int arrays of band frequencies and gains. Every field
 * has a setter, so a parser can fill an empty instance step by step; the creator does the same
 * from a parcel. Both parcel methods must list the fields in the same order: five ints, a string,
 * then two int arrays. A mismatch shifts every later value.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One equalizer preset on the earphones: its id, name, gain range and the gain of each band.
 */
public class EqInfo implements Parcelable {
    public static final Parcelable.Creator<EqInfo> CREATOR = new Parcelable.Creator<EqInfo>() {
        @Override
        public EqInfo createFromParcel(Parcel parcel) {
            EqInfo info = new EqInfo();
            info.mIsSelected = parcel.readInt();
            info.mMinValue = parcel.readInt();
            info.mMaxValue = parcel.readInt();
            info.mEqId = parcel.readInt();
            info.mNameLength = parcel.readInt();
            info.mName = parcel.readString();
            info.mFrequency = parcel.createIntArray();
            info.mDbValue = parcel.createIntArray();
            return info;
        }

        @Override
        public EqInfo[] newArray(int size) {
            return new EqInfo[size];
        }
    };
    /**
     * Kept as an int, not a boolean, so the parcel and callers see the raw value.
     */
    private int mIsSelected;
    private int mMinValue;
    private int mMaxValue;
    private int mEqId;
    /**
     * Stored apart from mName and never compared with it, so the two can disagree.
     */
    private int mNameLength;
    private String mName;
    /**
     * Nothing here checks that mFrequency and mDbValue have the same length; null arrays survive a
     * parcel round trip as null.
     */
    private int[] mFrequency;
    private int[] mDbValue;

    public int getIsSelected() {
        return this.mIsSelected;
    }

    public void setIsSelected(int isSelected) {
        this.mIsSelected = isSelected;
    }

    public int getMinValue() {
        return this.mMinValue;
    }

    public void setMinValue(int minValue) {
        this.mMinValue = minValue;
    }

    public int getMaxValue() {
        return this.mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
    }

    public int getEqId() {
        return this.mEqId;
    }

    public void setEqId(int eqId) {
        this.mEqId = eqId;
    }

    public int getNameLength() {
        return this.mNameLength;
    }

    public void setNameLength(int nameLength) {
        this.mNameLength = nameLength;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int[] getFrequency() {
        return this.mFrequency;
    }

    /**
     * The array is stored by reference, so later changes by the caller show up in this preset.
     */
    public void setFrequency(int[] frequency) {
        this.mFrequency = frequency;
    }

    public int[] getDbValue() {
        return this.mDbValue;
    }

    public void setDbValue(int[] dbValue) {
        this.mDbValue = dbValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mIsSelected);
        parcel.writeInt(this.mMinValue);
        parcel.writeInt(this.mMaxValue);
        parcel.writeInt(this.mEqId);
        parcel.writeInt(this.mNameLength);
        parcel.writeString(this.mName);
        parcel.writeIntArray(this.mFrequency);
        parcel.writeIntArray(this.mDbValue);
    }
}
