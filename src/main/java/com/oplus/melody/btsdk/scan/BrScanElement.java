/*
 * Carries one classic-discovery result between components as a Parcelable: the device, its MAC
 * address string, the product id and the RSSI. All four sit in public fields that callers fill
 * directly.
 */
package com.oplus.melody.btsdk.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One earphone found by classic (BR/EDR) discovery.
 */
public class BrScanElement implements Parcelable {
    public static final Parcelable.Creator<BrScanElement> CREATOR = new Parcelable.Creator<BrScanElement>() {
        @Override
        public BrScanElement createFromParcel(Parcel parcel) {
            // Reads the four fields in exactly the order writeToParcel writes them. The Parcel
            // holds no field names, so changing one side alone misplaces every later value.
            BrScanElement element = new BrScanElement();
            element.mDevice = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
            element.mMacAddress = parcel.readString();
            element.mProductId = parcel.readInt();
            element.mRssi = parcel.readInt();
            return element;
        }

        @Override
        public BrScanElement[] newArray(int size) {
            return new BrScanElement[size];
        }
    };
    /**
     * May be null: writeParcelable writes a null marker, and readParcelable turns it back into
     * null.
     */
    public BluetoothDevice mDevice;
    public String mMacAddress;
    public int mProductId;
    public int mRssi;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.mDevice, flags);
        parcel.writeString(this.mMacAddress);
        parcel.writeInt(this.mProductId);
        parcel.writeInt(this.mRssi);
    }
}
