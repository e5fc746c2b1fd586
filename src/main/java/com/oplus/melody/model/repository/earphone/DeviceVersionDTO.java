/*
 * Holds an earphone's version details (device type plus hardware, running, backup and vendor-code
 * strings) and moves them between processes through Android's Parcel. writeToParcel flattens the
 * fields in a fixed order, and both the Parcel constructor, used by CREATOR, and readFromParcel
 * read them back in that same order, so these three methods must change together.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

public final class DeviceVersionDTO extends ObjectCopier implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor when the framework unparcels one
     * DeviceVersionDTO or sizes an array of them.
     */
    public static final Parcelable.Creator<DeviceVersionDTO> CREATOR = new Parcelable.Creator<DeviceVersionDTO>() {

        @Override // android.os.Parcelable.Creator
        public DeviceVersionDTO createFromParcel(Parcel parcel) {
            return new DeviceVersionDTO(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DeviceVersionDTO[] newArray(int size) {
            return new DeviceVersionDTO[size];
        }
    };
    private String mBackup;
    private int mDeviceType;
    private String mHardware;
    private String mRunning;
    private String mVendorCode;

    public DeviceVersionDTO() {
    }

    public String getBackup() {
        return this.mBackup;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public String getHardware() {
        return this.mHardware;
    }

    public String getRunning() {
        return this.mRunning;
    }

    public String getVendorCode() {
        return this.mVendorCode;
    }

    /**
     * Refills an existing object in place instead of creating a new one; it reads the int type
     * first and then the four strings, matching writeToParcel, or values land in the wrong fields.
     */
    public void readFromParcel(Parcel parcel) {
        this.mDeviceType = parcel.readInt();
        this.mHardware = parcel.readString();
        this.mRunning = parcel.readString();
        this.mBackup = parcel.readString();
        this.mVendorCode = parcel.readString();
    }

    public void setBackup(String backup) {
        this.mBackup = backup;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setHardware(String hardware) {
        this.mHardware = hardware;
    }

    public void setRunning(String running) {
        this.mRunning = running;
    }

    public void setVendorCode(String vendorCode) {
        this.mVendorCode = vendorCode;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mDeviceType);
        parcel.writeString(this.mHardware);
        parcel.writeString(this.mRunning);
        parcel.writeString(this.mBackup);
        parcel.writeString(this.mVendorCode);
    }

    public DeviceVersionDTO(Parcel parcel) {
        this.mDeviceType = parcel.readInt();
        this.mHardware = parcel.readString();
        this.mRunning = parcel.readString();
        this.mBackup = parcel.readString();
        this.mVendorCode = parcel.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }
}
