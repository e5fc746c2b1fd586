/*
 * Immutable snapshot of one part's wear and case state: a device type plus four flags.
 * writeToParcel turns each flag into 1 or 0. The creator reads the type and then the four ints in
 * the same order, treating any nonzero value as true.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wear and case status of one part of the earphones (device type 1 left, 2 right, 3 case).
 */
public class StatusInfo implements Parcelable {
    public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel parcel) {
            // Constructor arguments are evaluated left to right, so the readInt calls map to in
            // ear, in box, cover closed and safety reminder in that order; reordering either side
            // swaps flags silently.
            return new StatusInfo(parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };
    private final int mDeviceType;
    private final boolean mInEar;
    private final boolean mInBox;
    private final boolean mBoxCoverClosed;
    /** The part asks the user to take a safety break (listening too loud or too long). */
    private final boolean mNeedSafeRemind;

    /**
     * Flags are stored as passed and no rule ties them together, so in ear and in box may both be
     * true.
     */
    public StatusInfo(int deviceType, boolean inEar, boolean inBox, boolean boxCoverClosed, boolean needSafeRemind) {
        this.mDeviceType = deviceType;
        this.mInEar = inEar;
        this.mInBox = inBox;
        this.mBoxCoverClosed = boxCoverClosed;
        this.mNeedSafeRemind = needSafeRemind;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public boolean isInEar() {
        return this.mInEar;
    }

    public boolean isInBox() {
        return this.mInBox;
    }

    public boolean isBoxCoverClosed() {
        return this.mBoxCoverClosed;
    }

    public boolean isNeedSafeRemind() {
        return this.mNeedSafeRemind;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mInEar ? 1 : 0);
        parcel.writeInt(this.mInBox ? 1 : 0);
        parcel.writeInt(this.mBoxCoverClosed ? 1 : 0);
        parcel.writeInt(this.mNeedSafeRemind ? 1 : 0);
    }
}
