/*
 * Immutable Parcelable holding an address, an action code, a unique id and raw result bytes.
 * writeToParcel writes string, int, int and byte array, and the creator reads them back in that
 * order. The constructor stores the array by reference and the getter returns that same reference,
 * so a caller that changes it changes the stored result.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result or data of an ear scan: the action it answers, the unique id of the record it belongs to
 * and the raw result bytes. Events carry it, hence Parcelable.
 */
public class EarScanResult implements Parcelable {
    public static final Parcelable.Creator<EarScanResult> CREATOR = new Parcelable.Creator<EarScanResult>() {
        @Override
        public EarScanResult createFromParcel(Parcel parcel) {
            // createByteArray returns null when a null array was written, so mResultData can be
            // null after unparceling.
            return new EarScanResult(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.createByteArray());
        }

        @Override
        public EarScanResult[] newArray(int size) {
            return new EarScanResult[size];
        }
    };
    private final String mAddress;
    private final int mAction;
    private final int mUniqueId;
    private final byte[] mResultData;

    public EarScanResult(String address, int action, int uniqueId, byte[] resultData) {
        this.mAddress = address;
        this.mAction = action;
        this.mUniqueId = uniqueId;
        this.mResultData = resultData;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getAction() {
        return this.mAction;
    }

    public int getUniqueId() {
        return this.mUniqueId;
    }

    public byte[] getResultData() {
        return this.mResultData;
    }

    @Override
    public String toString() {
        // Prints only the byte count, 0 for a null array, and leaves out the address.
        return "EarScanResult{action=" + this.mAction + ", uniqueId=" + this.mUniqueId + ", length=" + (this.mResultData == null ? 0 : this.mResultData.length) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mAddress);
        parcel.writeInt(this.mAction);
        parcel.writeInt(this.mUniqueId);
        parcel.writeByteArray(this.mResultData);
    }
}
