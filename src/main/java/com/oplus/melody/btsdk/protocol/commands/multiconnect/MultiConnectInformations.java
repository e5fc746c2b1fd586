/*
 * Parcelable list of connected devices for one earphone address. Because the elements are not
 * Parcelable, writeToParcel writes the list size followed by the five fields of every element.
 * createFromParcel reads the count and then rebuilds that many elements field by field in the same
 * order.
 */
package com.oplus.melody.btsdk.protocol.commands.multiconnect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of devices that the earphones at one address are connected to.
 */
public class MultiConnectInformations implements Parcelable {
    public static final Parcelable.Creator<MultiConnectInformations> CREATOR = new Parcelable.Creator<MultiConnectInformations>() {
        @Override
        public MultiConnectInformations createFromParcel(Parcel parcel) {
            String address = parcel.readString();
            List<MultiConnectInformationElement> devices = new ArrayList<>();
            // The count is read once, and the loop builds elements until the list reaches it; a
            // count of 0 gives an empty list.
            for (int count = parcel.readInt(); devices.size() < count; ) {
                // The argument order address, state, name, flag, length matches both the
                // constructor and the write loop below.
                devices.add(new MultiConnectInformationElement(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString()));
            }
            return new MultiConnectInformations(address, devices);
        }

        @Override
        public MultiConnectInformations[] newArray(int size) {
            return new MultiConnectInformations[size];
        }
    };
    private final String mAddress;
    private final List<MultiConnectInformationElement> mObveToInformationList;

    public MultiConnectInformations(String address, List<MultiConnectInformationElement> obveToInformationList) {
        this.mAddress = address;
        this.mObveToInformationList = obveToInformationList;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public List<MultiConnectInformationElement> getObveToInformationList() {
        return this.mObveToInformationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mAddress);
        // The list must be non-null, since its size is written first so that the reader knows how
        // many elements follow.
        parcel.writeInt(this.mObveToInformationList.size());
        for (MultiConnectInformationElement device : this.mObveToInformationList) {
            parcel.writeString(device.getAddress());
            parcel.writeInt(device.getConnectionState());
            parcel.writeString(device.getDeviceName());
            parcel.writeInt(device.getFlag());
            parcel.writeString(device.getLength());
        }
    }
}
