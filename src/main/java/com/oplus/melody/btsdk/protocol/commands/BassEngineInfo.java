/*
 * Immutable triple of minimum, maximum and current bass value, parcelled as three ints in that
 * order and rebuilt by the creator in the same order.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bass engine range and current value as the earphones report them.
 */
public class BassEngineInfo implements Parcelable {
    public static final Parcelable.Creator<BassEngineInfo> CREATOR = new Parcelable.Creator<BassEngineInfo>() {
        @Override
        public BassEngineInfo createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the three readInt calls yield min, max
            // and current, matching writeToParcel.
            return new BassEngineInfo(parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public BassEngineInfo[] newArray(int size) {
            return new BassEngineInfo[size];
        }
    };
    private final int mMinValue;
    private final int mMaxValue;
    private final int mCurrentValue;

    /**
     * No check that min <= current <= max is made here; values are kept exactly as passed, so
     * callers must clamp if they need the range to hold.
     */
    public BassEngineInfo(int minValue, int maxValue, int currentValue) {
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.mCurrentValue = currentValue;
    }

    public int getMinValue() {
        return this.mMinValue;
    }

    public int getMaxValue() {
        return this.mMaxValue;
    }

    public int getCurrentValue() {
        return this.mCurrentValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mMinValue);
        parcel.writeInt(this.mMaxValue);
        parcel.writeInt(this.mCurrentValue);
    }
}
