/*
 * A mutable Parcelable holding one ear-scan result. writeToParcel and CREATOR must keep the same
 * order of address, action, unique id, then result bytes, or every value after the first mismatch
 * is misread.
 */
package com.oplus.melody.model.repository.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

/**
 * The result of an ear scan that the earphone reported: which earphone, the action it answers,
 * the id of the hearing profile it belongs to, and the raw result bytes.
 */
public class EarScanResultDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<EarScanResultDTO> CREATOR = new Parcelable.Creator<EarScanResultDTO>() {
        @Override
        public EarScanResultDTO createFromParcel(Parcel parcel) {
            // Uses the no-argument constructor and fills fields in the order writeToParcel wrote
            // them.
            EarScanResultDTO dto = new EarScanResultDTO();
            dto.mAddress = parcel.readString();
            dto.mAction = parcel.readInt();
            dto.mUniqueId = parcel.readInt();
            // createByteArray returns null when a null array was written, so getResultData may
            // return null.
            dto.mResultData = parcel.createByteArray();
            return dto;
        }

        @Override
        public EarScanResultDTO[] newArray(int size) {
            return new EarScanResultDTO[size];
        }
    };
    private String mAddress;
    private int mAction;
    private int mUniqueId;
    /**
     * Kept by reference; the setter and getter copy nothing.
     */
    private byte[] mResultData;

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getAction() {
        return this.mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public int getUniqueId() {
        return this.mUniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.mUniqueId = uniqueId;
    }

    public byte[] getResultData() {
        return this.mResultData;
    }

    public void setResultData(byte[] resultData) {
        this.mResultData = resultData;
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
        // Last in the Parcel; a new field should go after it here and in createFromParcel.
        parcel.writeByteArray(this.mResultData);
    }
}
