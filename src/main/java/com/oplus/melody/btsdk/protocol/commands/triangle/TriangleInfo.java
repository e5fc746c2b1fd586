/*
 * Switching state with public fields that a parser can fill directly and public getters for
 * readers; it is Parcelable for events. writeToParcel and createFromParcel carry six fields in
 * matching order: capability, version, HFP idle, A2DP idle, link-open state and the device name.
 * The status-reply flag and the inactive-command state are not parcelled, so after a round trip
 * they come back as false and 0.
 */
package com.oplus.melody.btsdk.protocol.commands.triangle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State that the earphones report for switching between several hosts: capability and version
 * bits, whether calls (HFP) and music (A2DP) are idle (0 busy, 1 idle), whether the other host has
 * the link open, and that host's name.
 */
public class TriangleInfo implements Parcelable {
    public static final Parcelable.Creator<TriangleInfo> CREATOR = new Parcelable.Creator<TriangleInfo>() {
        @Override
        public TriangleInfo createFromParcel(Parcel parcel) {
            TriangleInfo info = new TriangleInfo();
            // Fields are assigned directly after the no-argument constructor, so the parcelled
            // value replaces mVersion's -1 default.
            info.mCapability = parcel.readInt();
            info.mVersion = parcel.readInt();
            info.mEarphoneHfpIdleState = parcel.readInt();
            info.mEarphoneA2dpIdleState = parcel.readInt();
            info.mAnotherDeviceDorveLinOpenState = parcel.readInt();
            info.mRelativeDeviceName = parcel.readString();
            return info;
        }

        @Override
        public TriangleInfo[] newArray(int size) {
            return new TriangleInfo[size];
        }
    };
    public int mCapability;
    /**
     * Defaults to -1, unlike the other ints, so an unset version differs from a reported 0.
     */
    public int mVersion = -1;
    public int mEarphoneHfpIdleState;
    public int mEarphoneA2dpIdleState;
    public int mAnotherDeviceDorveLinOpenState;
    public String mRelativeDeviceName;
    /** Whether this info came in an earphone status reply. */
    public boolean mEarphoneStatusReply;
    /** 1 when the phone is to be set inactive. */
    public int mSetPhoneNoActiveCommandState;

    public int getCapability() {
        return this.mCapability;
    }

    public int getVersion() {
        return this.mVersion;
    }

    /**
     * Despite the is prefix, these getters return the raw int, not a boolean.
     */
    public int isEarphoneHfpIdleState() {
        return this.mEarphoneHfpIdleState;
    }

    public int isEarphoneA2dpIdleState() {
        return this.mEarphoneA2dpIdleState;
    }

    public int isAnotherDeviceDorveLinOpenState() {
        return this.mAnotherDeviceDorveLinOpenState;
    }

    public boolean isEarphoneStatusReply() {
        return this.mEarphoneStatusReply;
    }

    public int isSetPhoneNoActiveCommandState() {
        return this.mSetPhoneNoActiveCommandState;
    }

    public String getRelativeDeviceName() {
        return this.mRelativeDeviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mCapability);
        parcel.writeInt(this.mVersion);
        parcel.writeInt(this.mEarphoneHfpIdleState);
        parcel.writeInt(this.mEarphoneA2dpIdleState);
        parcel.writeInt(this.mAnotherDeviceDorveLinOpenState);
        parcel.writeString(this.mRelativeDeviceName);
    }
}
