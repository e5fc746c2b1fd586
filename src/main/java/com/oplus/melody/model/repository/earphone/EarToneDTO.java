/*
 * Carries one earphone tone entry (id, validity flag, name, selection flag and CRC) across
 * processes as a Parcelable. An instance is either copied from a protocol-level EarTone or rebuilt
 * from a Parcel, and writeToParcel and the Parcel constructor share one field order that differs
 * from the declaration order.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;
import com.oplus.melody.btsdk.protocol.commands.tone.EarTone;

public class EarToneDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<EarToneDTO> CREATOR = new Parcelable.Creator<EarToneDTO>() {

        @Override // android.os.Parcelable.Creator
        public EarToneDTO createFromParcel(Parcel parcel) {
            return new EarToneDTO(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public EarToneDTO[] newArray(int size) {
            return new EarToneDTO[size];
        }
    };
    private static final String TAG = "EarTone";
    private int mCrc;
    private int mId;
    private int mIsSelect;
    private String mName;
    private int mValid;

    public EarToneDTO() {
    }

    public int getCrc() {
        return this.mCrc;
    }

    public int getId() {
        return this.mId;
    }

    public int getIsSelect() {
        return this.mIsSelect;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Returns the stored int flag as it is, not a boolean; the value comes from EarTone.isVaild.
     */
    public int isValid() {
        return this.mValid;
    }

    public void setCrc(int crc) {
        this.mCrc = crc;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setIsSelect(int isSelect) {
        this.mIsSelect = isSelect;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setValid(int valid) {
        this.mValid = valid;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mId);
        parcel.writeInt(this.mValid);
        parcel.writeString(this.mName);
        parcel.writeInt(this.mIsSelect);
        parcel.writeInt(this.mCrc);
    }

    /**
     * Copies each field through its setter; a null earTone throws NullPointerException on the
     * first getter call.
     */
    public EarToneDTO(EarTone earTone) {
        setCrc(earTone.getCrc());
        setId(earTone.getId());
        setIsSelect(earTone.getIsSelect());
        setName(earTone.getName());
        setValid(earTone.isVaild());
    }

    public EarToneDTO(Parcel parcel) {
        this.mId = parcel.readInt();
        this.mValid = parcel.readInt();
        this.mName = parcel.readString();
        this.mIsSelect = parcel.readInt();
        this.mCrc = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }
}
