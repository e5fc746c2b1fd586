/*
 * Wraps one int adapter state so it can travel as a Parcelable event payload; the creator rebuilds
 * it from the single int that writeToParcel writes.
 */
package com.oplus.melody.btsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of the adapter state event: one of the BluetoothAdapter.STATE_* values.
 */
public class BluetoothAdapterStateInfo implements Parcelable {
    public static final Parcelable.Creator<BluetoothAdapterStateInfo> CREATOR = new Parcelable.Creator<BluetoothAdapterStateInfo>() {
        @Override
        public BluetoothAdapterStateInfo createFromParcel(Parcel parcel) {
            return new BluetoothAdapterStateInfo(parcel.readInt());
        }

        @Override
        public BluetoothAdapterStateInfo[] newArray(int size) {
            return new BluetoothAdapterStateInfo[size];
        }
    };
    /**
     * Stored as given with no range check, so any int, including values outside the STATE_* set,
     * round-trips unchanged.
     */
    private final int mState;

    public BluetoothAdapterStateInfo(int state) {
        this.mState = state;
    }

    public int getState() {
        return this.mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mState);
    }
}
