/*
 * Carries the dresses of one series for a product and colour across processes as a Parcelable.
 * writeToParcel writes the product id, the colour, the series id and then the typed dress list,
 * and the CREATOR reads them back in exactly that order, so the two must always change together.
 * The list is written with writeTypedList and rebuilt with ObtaTixData's CREATOR, so every entry
 * must itself be Parcelable.
 */
package com.oplus.melody.model.repository.obtatix;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

import java.util.List;

/**
 * The dresses of one series of a product and colour.
 */
public class DressBySeriesDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<DressBySeriesDTO> CREATOR = new Parcelable.Creator<DressBySeriesDTO>() {
        @Override
        public DressBySeriesDTO createFromParcel(Parcel parcel) {
            DressBySeriesDTO dto = new DressBySeriesDTO();
            dto.mProductId = parcel.readString();
            dto.mColor = parcel.readInt();
            dto.mSeriesId = parcel.readInt();
            // createTypedArrayList builds a new ArrayList, or returns null when a null list was
            // written, so the field can be null after a round trip.
            dto.mObtaTixData = parcel.createTypedArrayList(ObtaTixDTO.ObtaTixData.CREATOR);
            return dto;
        }

        @Override
        public DressBySeriesDTO[] newArray(int size) {
            return new DressBySeriesDTO[size];
        }
    };
    private String mProductId;
    private int mColor;
    private int mSeriesId;
    /**
     * Has no starting value: null until it is set or read from a parcel.
     */
    private List<ObtaTixDTO.ObtaTixData> mObtaTixData;

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public int getColor() {
        return this.mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getSeriesId() {
        return this.mSeriesId;
    }

    public void setSeriesId(int seriesId) {
        this.mSeriesId = seriesId;
    }

    public List<ObtaTixDTO.ObtaTixData> getObtaTixData() {
        return this.mObtaTixData;
    }

    public void setObtaTixData(List<ObtaTixDTO.ObtaTixData> obtaTixData) {
        this.mObtaTixData = obtaTixData;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mProductId);
        parcel.writeInt(this.mColor);
        parcel.writeInt(this.mSeriesId);
        // Must stay last, matching the read order in the CREATOR.
        parcel.writeTypedList(this.mObtaTixData);
    }
}
