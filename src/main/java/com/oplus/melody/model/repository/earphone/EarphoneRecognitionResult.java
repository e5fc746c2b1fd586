/*
 * Immutable Parcelable pair of an earphone's address and the operation code it recognized, so that
 * the report can cross process boundaries to listeners. writeToParcel writes the address and then
 * the operation, and CREATOR reads them back in that same order; if either side changes its order,
 * the fields are read wrongly.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An operation that the earphone recognized from the user's touch and reports (its request of an
 * operation, RequestCommandManager.onRequestOperation): the earphone's address and the operation.
 */
public class EarphoneRecognitionResult implements Parcelable {
    public static final Parcelable.Creator<EarphoneRecognitionResult> CREATOR = new Parcelable.Creator<EarphoneRecognitionResult>() {
        @Override
        public EarphoneRecognitionResult createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: the string first, then the int.
            return new EarphoneRecognitionResult(parcel.readString(), parcel.readInt());
        }

        @Override
        public EarphoneRecognitionResult[] newArray(int size) {
            return new EarphoneRecognitionResult[size];
        }
    };
    private final String mAddress;
    private final int mOperation;

    public EarphoneRecognitionResult(String address, int operation) {
        this.mAddress = address;
        this.mOperation = operation;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getOperation() {
        return mOperation;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mAddress);
        parcel.writeInt(mOperation);
    }
}
