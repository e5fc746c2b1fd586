/*
 * Immutable history entry made Parcelable; the creator reads the address, the name and the connect
 * count in the order writeToParcel writes them.
 */
package com.oplus.melody.btsdk.protocol.commands.history;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the earphones' connection history: the phone's address and name and how often it
 * connected.
 */
public class ConnectDevice implements Parcelable {
    public static final Parcelable.Creator<ConnectDevice> CREATOR = new Parcelable.Creator<ConnectDevice>() {
        @Override
        public ConnectDevice createFromParcel(Parcel parcel) {
            // Both strings are read first, address and then device name; swapping them would
            // compile and silently exchange the two values.
            return new ConnectDevice(parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public ConnectDevice[] newArray(int size) {
            return new ConnectDevice[size];
        }
    };
    private final String mAddress;
    private final String mDeviceName;
    private final int mConnectTimes;

    public ConnectDevice(String address, String deviceName, int connectTimes) {
        this.mAddress = address;
        this.mDeviceName = deviceName;
        this.mConnectTimes = connectTimes;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public int getConnectTimes() {
        return this.mConnectTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Layout is address string, name string, count int; a new field must be read at the same
        // position in createFromParcel.
        parcel.writeString(this.mAddress);
        parcel.writeString(this.mDeviceName);
        parcel.writeInt(this.mConnectTimes);
    }
}
