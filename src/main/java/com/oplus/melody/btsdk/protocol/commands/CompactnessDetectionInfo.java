/*
 * Immutable pair of a device type and a fit status code, carried as a Parcelable; writeToParcel
 * writes type then status and the creator reads them back in that order.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fit (seal) detection result of one earbud.
 */
public class CompactnessDetectionInfo implements Parcelable {
    public static final Parcelable.Creator<CompactnessDetectionInfo> CREATOR = new Parcelable.Creator<CompactnessDetectionInfo>() {
        @Override
        public CompactnessDetectionInfo createFromParcel(Parcel parcel) {
            // Constructor arguments are evaluated left to right, so the first readInt becomes the
            // device type and the second the status.
            return new CompactnessDetectionInfo(parcel.readInt(), parcel.readInt());
        }

        @Override
        public CompactnessDetectionInfo[] newArray(int size) {
            return new CompactnessDetectionInfo[size];
        }
    };
    private final int mDeviceType;
    private final int mConpactStatus;

    /**
     * Values are stored unchecked, so any int round-trips unchanged through a parcel.
     */
    public CompactnessDetectionInfo(int deviceType, int conpactStatus) {
        this.mDeviceType = deviceType;
        this.mConpactStatus = conpactStatus;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public int getConpactStatus() {
        return this.mConpactStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mConpactStatus);
    }
}
