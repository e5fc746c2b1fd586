/*
 * Carries an earphone address and a tip type as an immutable value that can cross component
 * boundaries through a Parcel; the creator reads the two fields back in the same order that
 * writeToParcel writes them.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tip that the earphones ask the app to show; type 1 is the one the app tracks. It travels as
 * the payload of its device event.
 */
public class Tip implements Parcelable {
    public static final Parcelable.Creator<Tip> CREATOR = new Parcelable.Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel parcel) {
            // Reads the string and then the int, matching the write order below; swapping either
            // side would misread the parcel.
            return new Tip(parcel.readString(), parcel.readInt());
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };
    private final String mAddress;
    private final int mType;

    public Tip(String address, int type) {
        this.mAddress = address;
        this.mType = type;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getType() {
        return this.mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAddress);
        parcel.writeInt(mType);
    }
}
