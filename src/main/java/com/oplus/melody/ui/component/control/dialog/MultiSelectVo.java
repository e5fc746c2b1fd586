/*
 * Moves between the dialog and its saved state through the Parcel constructor and writeToParcel,
 * which handle the same twelve fields in the same order. The getters and setters pass list
 * references through without copying, so a caller that changes a returned list changes this
 * object.
 */
package com.oplus.melody.ui.component.control.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a multi-select list dialog: its rows, the chosen values, the button and title texts
 * and the choice limits. Saved in the fragment's state as a Parcelable.
 */
public class MultiSelectVo implements Parcelable {
    /**
     * The lists start empty. Field initializers run before the Parcel constructor's body, so
     * readStringList always has a list to fill.
     */
    private List<String> chooseValue = new ArrayList<>();
    private List<String> entries = new ArrayList<>();
    private List<String> entryValues = new ArrayList<>();
    private List<String> entrySummaries = new ArrayList<>();
    private String tipValue;
    private boolean cacheTips;
    private String productId;
    private int titleResId;
    private int positiveResId;
    private int negativeResId;
    private int chooseMode;
    private int minimumChooseCount;

    public MultiSelectVo() {
    }

    /**
     * Reads must follow writeToParcel's order field for field. Moving or adding a field on one
     * side only shifts every later read, so a new field must go in at the same place on both
     * sides.
     */
    protected MultiSelectVo(Parcel in) {
        in.readStringList(chooseValue);
        in.readStringList(entries);
        in.readStringList(entryValues);
        in.readStringList(entrySummaries);
        tipValue = in.readString();
        // cacheTips is written as 1 or 0, and any non-zero int reads back as true.
        cacheTips = in.readInt() != 0;
        productId = in.readString();
        titleResId = in.readInt();
        positiveResId = in.readInt();
        negativeResId = in.readInt();
        chooseMode = in.readInt();
        minimumChooseCount = in.readInt();
    }

    /**
     * A Parcelable class must expose CREATOR; Android finds it by that name to rebuild the object
     * from a Parcel.
     */
    public static final Creator<MultiSelectVo> CREATOR = new Creator<MultiSelectVo>() {
        @Override
        public MultiSelectVo createFromParcel(Parcel in) {
            return new MultiSelectVo(in);
        }

        @Override
        public MultiSelectVo[] newArray(int size) {
            // Returns an array of the given size with null elements, used when a Parcel reads an
            // array of this class.
            return new MultiSelectVo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(chooseValue);
        dest.writeStringList(entries);
        dest.writeStringList(entryValues);
        dest.writeStringList(entrySummaries);
        dest.writeString(tipValue);
        dest.writeInt(cacheTips ? 1 : 0);
        dest.writeString(productId);
        dest.writeInt(titleResId);
        dest.writeInt(positiveResId);
        dest.writeInt(negativeResId);
        dest.writeInt(chooseMode);
        dest.writeInt(minimumChooseCount);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    public List<String> getChooseValue() {
        return chooseValue;
    }

    public void setChooseValue(List<String> chooseValue) {
        // Stores the given list itself, not a copy; the same holds for the other list setters.
        this.chooseValue = chooseValue;
    }

    public List<String> getEntries() {
        return entries;
    }

    public void setEntries(List<String> entries) {
        this.entries = entries;
    }

    public List<String> getEntryValues() {
        return entryValues;
    }

    public void setEntryValues(List<String> entryValues) {
        this.entryValues = entryValues;
    }

    public List<String> getEntrySummaries() {
        return entrySummaries;
    }

    public void setEntrySummaries(List<String> entrySummaries) {
        this.entrySummaries = entrySummaries;
    }

    public void setTipValue(String tipValue) {
        this.tipValue = tipValue;
    }

    public boolean isCacheTips() {
        return cacheTips;
    }

    public void setCacheTips(boolean cacheTips) {
        this.cacheTips = cacheTips;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getPositiveResId() {
        return positiveResId;
    }

    public void setPositiveResId(int positiveResId) {
        this.positiveResId = positiveResId;
    }

    public int getNegativeResId() {
        return negativeResId;
    }

    public void setNegativeResId(int negativeResId) {
        this.negativeResId = negativeResId;
    }

    public int getChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    public int getMinimumChooseCount() {
        return minimumChooseCount;
    }

    public void setMinimumChooseCount(int minimumChooseCount) {
        this.minimumChooseCount = minimumChooseCount;
    }
}
