/*
 * Carries the battery level and charging flag of one earphone part across processes as a
 * Parcelable. The constructor takes only type and level. The charging flag is a public field set
 * afterwards, by callers and by the creator alike. A parcel round trip keeps all three values only
 * while the read order here matches writeToParcel.
 */
package com.oplus.melody.btsdk.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Battery level of one part of the earphones: device type 1 is the left bud, 2 the right bud,
 * 3 the case.
 */
public class BatteryInfo implements Parcelable {
    public static final Parcelable.Creator<BatteryInfo> CREATOR = new Parcelable.Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel parcel) {
            BatteryInfo info = new BatteryInfo(parcel.readInt(), parcel.readInt());
            // Any nonzero int reads as true, while writeToParcel only ever writes 1 or 0.
            info.mCharging = parcel.readInt() != 0;
            return info;
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };
    public int mDeviceType;
    public int mLevel;
    public boolean mCharging;

    public BatteryInfo(int deviceType, int level) {
        this.mDeviceType = deviceType;
        this.mLevel = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mLevel);
        parcel.writeInt(this.mCharging ? 1 : 0);
    }

    @Override
    public String toString() {
        return "BatteryInfo{type=" + this.mDeviceType + ", level=" + this.mLevel + ", charging=" + this.mCharging + '}';
    }
}
