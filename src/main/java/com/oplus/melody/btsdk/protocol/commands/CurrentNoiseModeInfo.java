/*
 * Holds a type code and the index of the active noise reduction mode, with -1 meaning none. At
 * most one index is active: switching a mode on replaces the old index, and switching one off
 * clears it only if it matches. readFrom lets subclass creators fill their own type from the same
 * two-int layout.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The noise reduction mode that is on: the index of its protocol mode, or -1 when none is.
 */
public class CurrentNoiseModeInfo implements Parcelable {
    public static final Parcelable.Creator<CurrentNoiseModeInfo> CREATOR = new Parcelable.Creator<CurrentNoiseModeInfo>() {
        @Override
        public CurrentNoiseModeInfo createFromParcel(Parcel parcel) {
            return new CurrentNoiseModeInfo().readFrom(parcel);
        }

        @Override
        public CurrentNoiseModeInfo[] newArray(int size) {
            return new CurrentNoiseModeInfo[size];
        }
    };
    private int mType;
    /**
     * Starts at -1 so a fresh instance reports no active mode.
     */
    private int mModeIndex = -1;

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getCurrentNoiseReductionModeIndex() {
        return this.mModeIndex;
    }

    /**
     * Turns the mode at this index on, or off when it is the current one.
     */
    public void setCurrentNoiseReductionModeValue(int index, boolean on) {
        if (on) {
            this.mModeIndex = index;
        } else if (this.mModeIndex == index) {
            this.mModeIndex = -1;
        }
    }

    final <T extends CurrentNoiseModeInfo> T readFrom(Parcel parcel) {
        this.mType = parcel.readInt();
        this.mModeIndex = parcel.readInt();
        return (T) this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mType);
        parcel.writeInt(this.mModeIndex);
    }

    @Override
    public String toString() {
        return "CurrentNoiseModeInfo{type=" + this.mType + ", index=" + this.mModeIndex + '}';
    }
}
