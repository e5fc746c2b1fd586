/*
 * Immutable detection point made Parcelable; the creator reads three ints in the order device
 * type, type, dB value, which matches writeToParcel.
 */
package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hearing detection point: the ear (device type), the tone type and the level in dB that the
 * user heard. Sent to the earphones in an intent extra, hence Parcelable.
 */
public class HearingDetectingInfo implements Parcelable {
    public static final Parcelable.Creator<HearingDetectingInfo> CREATOR = new Parcelable.Creator<HearingDetectingInfo>() {
        @Override
        public HearingDetectingInfo createFromParcel(Parcel parcel) {
            // The constructor's argument order equals the write order. All three fields are ints,
            // so a mismatch would swap fields silently, with no type error to catch it.
            return new HearingDetectingInfo(parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public HearingDetectingInfo[] newArray(int size) {
            return new HearingDetectingInfo[size];
        }
    };
    private final int mDeviceType;
    private final int mType;
    private final int mDbValue;

    public HearingDetectingInfo(int deviceType, int type, int dbValue) {
        this.mDeviceType = deviceType;
        this.mType = type;
        this.mDbValue = dbValue;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public int getType() {
        return this.mType;
    }

    public int getDbValue() {
        return this.mDbValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This class is also written as an element of HearingEnhancementInfo's typed list, so
        // changing this layout changes that parcel too.
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mType);
        parcel.writeInt(this.mDbValue);
    }
}
