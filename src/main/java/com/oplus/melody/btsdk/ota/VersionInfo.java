/*
 * Immutable record of a device type, a version type and a version string, sent across processes as
 * a Parcelable. The creator reads int, int and string in exactly the order writeToParcel writes
 * them. The version string may be null, and Parcel writes it and reads it back as null.
 */
package com.oplus.melody.btsdk.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Firmware version of one part of the earphones (device type 1 left, 2 right, 3 case).
 */
public class VersionInfo implements Parcelable {
    public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel parcel) {
            return new VersionInfo(parcel.readInt(), parcel.readInt(), parcel.readString());
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
    private final int mDeviceType;
    private final int mVersionType;
    private final String mVersion;

    public VersionInfo(int deviceType, int versionType, String version) {
        this.mDeviceType = deviceType;
        this.mVersionType = versionType;
        this.mVersion = version;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public int getVersionType() {
        return this.mVersionType;
    }

    public String getVersion() {
        return this.mVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mVersionType);
        parcel.writeString(this.mVersion);
    }

    @Override
    public String toString() {
        // toString leaves out the version type, so two entries that differ only in it print the
        // same.
        return "VersionInfo{type=" + this.mDeviceType + ", version=" + this.mVersion + '}';
    }
}
