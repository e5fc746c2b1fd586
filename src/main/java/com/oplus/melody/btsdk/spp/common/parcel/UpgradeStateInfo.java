/*
 * A Parcelable progress record for one earphone's firmware upgrade, filled through public fields.
 * writeToParcel and the Creator agree on the order address, state, percent, finish status.
 */
package com.oplus.melody.btsdk.spp.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of a firmware upgrade of one earphone: its state event, the percent done and, once it
 * ends, the finish status (0 is success).
 */
public class UpgradeStateInfo implements Parcelable {
    public static final Parcelable.Creator<UpgradeStateInfo> CREATOR = new Parcelable.Creator<UpgradeStateInfo>() {
        @Override
        public UpgradeStateInfo createFromParcel(Parcel parcel) {
            // Reads the same four fields in the same order writeToParcel uses. On a new instance
            // the ints start at 0, so an unset finish status already reads as the success value.
            UpgradeStateInfo info = new UpgradeStateInfo();
            info.mAddress = parcel.readString();
            info.mUpgradeState = parcel.readInt();
            info.mUpgradePercent = parcel.readInt();
            info.mUpgradeFinishStatus = parcel.readInt();
            return info;
        }

        @Override
        public UpgradeStateInfo[] newArray(int size) {
            return new UpgradeStateInfo[size];
        }
    };
    public String mAddress;
    public int mUpgradeState;
    public int mUpgradePercent;
    public int mUpgradeFinishStatus;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mAddress);
        parcel.writeInt(this.mUpgradeState);
        parcel.writeInt(this.mUpgradePercent);
        parcel.writeInt(this.mUpgradeFinishStatus);
    }
}
