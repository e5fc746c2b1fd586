/*
 * Mutable Parcelable of five public ints, a time value and four counters, filled field by field
 * and parcelled in declaration order.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cervical spine history record: its UTC time in seconds and the counts of each posture grade.
 */
public class SpineHistoryDataInfo implements Parcelable {
    public static final Parcelable.Creator<SpineHistoryDataInfo> CREATOR = new Parcelable.Creator<SpineHistoryDataInfo>() {
        @Override
        public SpineHistoryDataInfo createFromParcel(Parcel parcel) {
            SpineHistoryDataInfo info = new SpineHistoryDataInfo();
            // Read order must match writeToParcel: time, normal, mild, bad, unknown; swapping two
            // lines mixes up counters without any error.
            info.mUtcTime = parcel.readInt();
            info.mNormalTimes = parcel.readInt();
            info.mMildTimes = parcel.readInt();
            info.mBadTimes = parcel.readInt();
            info.mUnKnowns = parcel.readInt();
            return info;
        }

        @Override
        public SpineHistoryDataInfo[] newArray(int size) {
            return new SpineHistoryDataInfo[size];
        }
    };
    /**
     * Stored as a signed int exactly as given; no unit conversion or range check happens in this
     * class.
     */
    public int mUtcTime;
    public int mNormalTimes;
    public int mMildTimes;
    public int mBadTimes;
    /**
     * No field holds a total; a caller needing one must sum the four counters.
     */
    public int mUnKnowns;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mUtcTime);
        parcel.writeInt(this.mNormalTimes);
        parcel.writeInt(this.mMildTimes);
        parcel.writeInt(this.mBadTimes);
        parcel.writeInt(this.mUnKnowns);
    }
}
