/*
 * Immutable description of a supported device: id, name, brand, type, minimum RSSI, UUID, SPP
 * support flag and default colour. writeToParcel and the Parcel constructor handle the fields in
 * the same fixed order: the four strings, the RSSI, the UUID, the flag as a byte, then the colour.
 * A change to one method must be matched in the other, or every later field is read from the wrong
 * position.
 */
package com.oplus.melody.btsdk.manager.support;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportDeviceConfig implements Parcelable {
    public static final Parcelable.Creator<SupportDeviceConfig> CREATOR = new Parcelable.Creator<SupportDeviceConfig>() {
        @Override // android.os.Parcelable.Creator
        public SupportDeviceConfig createFromParcel(Parcel parcel) {
            return new SupportDeviceConfig(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SupportDeviceConfig[] newArray(int size) {
            return new SupportDeviceConfig[size];
        }
    };
    public final String mBrand;
    public final int mDefaultColor;
    public final String mId;
    public final boolean mIsSupportSpp;
    public final int mMinRssi;
    public final String mName;
    public final String mType;
    public final String mUuid;

    /**
     * The values are stored as given, with no checks; null strings survive parceling because
     * writeString accepts null and readString returns it.
     */
    public SupportDeviceConfig(String id, String name, String brand, String type, int minRssi, String uuid, boolean isSupportSpp, int defaultColor) {
        this.mId = id;
        this.mName = name;
        this.mBrand = brand;
        this.mType = type;
        this.mMinRssi = minRssi;
        this.mUuid = uuid;
        this.mIsSupportSpp = isSupportSpp;
        this.mDefaultColor = defaultColor;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mId);
        parcel.writeString(this.mName);
        parcel.writeString(this.mBrand);
        parcel.writeString(this.mType);
        parcel.writeInt(this.mMinRssi);
        parcel.writeString(this.mUuid);
        // The boolean is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        parcel.writeByte(this.mIsSupportSpp ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.mDefaultColor);
    }

    public SupportDeviceConfig(Parcel parcel) {
        this.mId = parcel.readString();
        this.mName = parcel.readString();
        this.mBrand = parcel.readString();
        this.mType = parcel.readString();
        this.mMinRssi = parcel.readInt();
        this.mUuid = parcel.readString();
        // Reads the byte in the same position it was written: after the UUID and before the
        // default colour.
        this.mIsSupportSpp = parcel.readByte() != 0;
        this.mDefaultColor = parcel.readInt();
    }
}
