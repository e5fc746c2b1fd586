/*
 * Describes the dress series offered for a product and colour. getSeriesDto fills it from the
 * stored series rows. writeToParcel writes the whole object as one JSON string, and the CREATOR
 * parses that string back, so a new field needs no parcel code but must survive JSON.
 */
package com.oplus.melody.model.repository.obtatix;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;
import app.utils.JsonUtils;

import com.oplus.melody.model.db.DressSeriesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress series offered for one product and colour. Goes between processes as its JSON text.
 */
public class DressSeriesDTO extends ObjectCopier implements Parcelable {
    public static final Parcelable.Creator<DressSeriesDTO> CREATOR = new Parcelable.Creator<DressSeriesDTO>() {
        @Override
        public DressSeriesDTO createFromParcel(Parcel parcel) {
            // Every field comes from the one string that writeToParcel wrote.
            return JsonUtils.fromJson(parcel.readString(), DressSeriesDTO.class);
        }

        @Override
        public DressSeriesDTO[] newArray(int size) {
            return new DressSeriesDTO[size];
        }
    };
    private String mProductId;
    private int mColor;
    /**
     * Starts empty and has no setter; getSeriesDto adds the rows to this list.
     */
    private List<SeriesData> mSeriesList = new ArrayList<>();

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

    public List<SeriesData> getSeriesList() {
        return this.mSeriesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(JsonUtils.toJson(this));
    }

    /** One series as the store lists it: a series row (its names and summaries by language key). */
    public static class SeriesData extends DressSeriesEntity {
    }
}
