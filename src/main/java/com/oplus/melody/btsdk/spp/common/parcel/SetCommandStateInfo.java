/*
 * A Parcelable reply record for one set command, filled through public fields. It is written and
 * read in the fixed order address, command, status, value. isSuccess and isSetEqInfoRsp let
 * receivers test the reply without knowing the raw codes.
 */
package com.oplus.melody.btsdk.spp.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one set command: the device address, the reply command, its status byte (0 is
 * success) and the value that the reply carries.
 */
public class SetCommandStateInfo implements Parcelable {
    public static final Parcelable.Creator<SetCommandStateInfo> CREATOR = new Parcelable.Creator<SetCommandStateInfo>() {
        @Override
        public SetCommandStateInfo createFromParcel(Parcel parcel) {
            // Reads in the same order writeToParcel writes; a mismatch shifts every later int.
            SetCommandStateInfo info = new SetCommandStateInfo();
            info.mAddress = parcel.readString();
            info.mResponseCommand = parcel.readInt();
            info.mSetStatus = parcel.readInt();
            info.mRspValue = parcel.readInt();
            return info;
        }

        @Override
        public SetCommandStateInfo[] newArray(int size) {
            return new SetCommandStateInfo[size];
        }
    };
    public String mAddress;
    public int mResponseCommand;
    public int mSetStatus;
    /**
     * Has no getter; callers read the field directly or through toString.
     */
    public int mRspValue;

    public String getAddress() {
        return this.mAddress;
    }

    public int getSetStatus() {
        return this.mSetStatus;
    }

    /** A status of 0 is success. */
    public boolean isSuccess() {
        return this.mSetStatus == 0;
    }

    /** True for the reply to a set-EQ-info command (CMD_SET_EQ_INFO_RSP, 33816). */
    public boolean isSetEqInfoRsp() {
        return this.mResponseCommand == 33816;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mAddress);
        parcel.writeInt(this.mResponseCommand);
        parcel.writeInt(this.mSetStatus);
        parcel.writeInt(this.mRspValue);
    }

    @Override
    public String toString() {
        // The command prints in hex: the EQ reply 33816 shows as cmd=8418, followed by the decimal
        // status and value.
        return "SetCommandStateInfo{cmd=" + Integer.toHexString(this.mResponseCommand) + ", status=" + this.mSetStatus + ", value=" + this.mRspValue + '}';
    }
}
