/*
 * Immutable status report for one device address and hearing type, passed between components as a
 * Parcelable; the creator rebuilds it by reading the string and the two ints in exactly the order
 * writeToParcel writes them.
 */
package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The status that the earphones report for one hearing type: of an ear scan (fit test), a hearing
 * test or an ear restore. Events carry it, hence Parcelable.
 */
public class EarScanStatusInfo implements Parcelable {
    public static final Parcelable.Creator<EarScanStatusInfo> CREATOR = new Parcelable.Creator<EarScanStatusInfo>() {
        @Override
        public EarScanStatusInfo createFromParcel(Parcel parcel) {
            return new EarScanStatusInfo(parcel.readString(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public EarScanStatusInfo[] newArray(int size) {
            return new EarScanStatusInfo[size];
        }
    };
    private final String mAddress;
    private final int mHearingType;
    private final int mStatus;

    public EarScanStatusInfo(String address, int hearingType, int status) {
        this.mAddress = address;
        this.mHearingType = hearingType;
        this.mStatus = status;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getHearingType() {
        return this.mHearingType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    @Override
    public String toString() {
        // The address is omitted, so log lines show only the hearing type and the status.
        return "EarScanStatusInfo{hearingType=" + this.mHearingType + ", status=" + this.mStatus + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here is address, hearing type, status; createFromParcel reads the same order,
        // so a new field must be added at the same position on both sides. No value is checked, so
        // any ints are stored and written as given.
        parcel.writeString(this.mAddress);
        parcel.writeInt(this.mHearingType);
        parcel.writeInt(this.mStatus);
    }
}
