/*
 * Scan result holder with public fields that scan code fills directly; it is Parcelable so that
 * results can be passed to other components. writeToParcel and createFromParcel carry all twelve
 * fields in the same order, with the BluetoothDevice as a nested Parcelable and the support flag
 * as an int of 1 or 0.
 */
package com.oplus.melody.btsdk.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One earphone seen in a BLE scan, with the fields that its advertisement carries.
 */
public class BleScanElement implements Parcelable {
    public static final Parcelable.Creator<BleScanElement> CREATOR = new Parcelable.Creator<BleScanElement>() {
        @Override
        public BleScanElement createFromParcel(Parcel parcel) {
            BleScanElement element = new BleScanElement();
            // BluetoothDevice's class loader lets readParcelable find the framework class's
            // creator; a null device written by writeParcelable comes back as null.
            element.mDevice = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
            element.mMacAddress = parcel.readString();
            element.mName = parcel.readString();
            element.mProductId = parcel.readInt();
            element.mColor = parcel.readInt();
            element.mRssi = parcel.readInt();
            element.mState = parcel.readInt();
            element.mFlag = parcel.readInt();
            element.mType = parcel.readInt();
            element.mEarbudsStatus = parcel.readInt();
            element.mBatteryStatus = parcel.readInt();
            element.mIsSupportEarBudsStatus = parcel.readInt() != 0;
            return element;
        }

        @Override
        public BleScanElement[] newArray(int size) {
            return new BleScanElement[size];
        }
    };
    public BluetoothDevice mDevice;
    public String mMacAddress;
    public String mName;
    public int mProductId;
    public int mColor;
    public int mRssi;
    public int mState;
    public int mFlag;
    public int mType;
    public int mEarbudsStatus;
    public int mBatteryStatus;
    public boolean mIsSupportEarBudsStatus;

    /**
     * The earbuds status byte sets bit 0 while the case lid is open; a closed lid is reported
     * only by earphones that send that byte.
     */
    public boolean isBoxClose() {
        // Example: status 0x02 with support has bit 0 clear, so the lid counts as closed; 0x03
        // counts as open; without support the result is false whatever the status.
        return this.mIsSupportEarBudsStatus && (this.mEarbudsStatus & 1) == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.mDevice, flags);
        parcel.writeString(this.mMacAddress);
        parcel.writeString(this.mName);
        parcel.writeInt(this.mProductId);
        parcel.writeInt(this.mColor);
        parcel.writeInt(this.mRssi);
        parcel.writeInt(this.mState);
        parcel.writeInt(this.mFlag);
        parcel.writeInt(this.mType);
        parcel.writeInt(this.mEarbudsStatus);
        parcel.writeInt(this.mBatteryStatus);
        // The order must match the creator field for field; the boolean goes last, as 1 or 0, and
        // any non-zero value is read back as true.
        parcel.writeInt(this.mIsSupportEarBudsStatus ? 1 : 0);
    }
}
