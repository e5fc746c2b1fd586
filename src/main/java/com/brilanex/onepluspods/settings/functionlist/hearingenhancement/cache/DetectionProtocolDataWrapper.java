/*
 * Bundles a list of HearingEnhancementInfo entries, a left and a right list of Float values, and
 * three int fields, and carries them across Android Parcels. Callers either pass the lists into a
 * constructor or fill a no-arg instance through setters. writeToParcel and the Parcel constructor
 * then flatten and rebuild the same six values, so the order of writes there and of reads there
 * must stay in step. Getters hand back the stored lists themselves, so changes made through them
 * change this object.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilanex.onepluspods.KeepForReflection;
import com.brilanex.onepluspods.protocol.commands.HearingEnhancementInfo;

import java.util.ArrayList;
import java.util.List;

public class DetectionProtocolDataWrapper implements Parcelable, KeepForReflection {

    private List<HearingEnhancementInfo> mHearingEnhancementList;
    /**
     * The no-arg constructor leaves this at -1; both list constructors overwrite it with their
     * last argument.
     */
    private int mEnhanceType = -1;
    /**
     * No constructor except the Parcel one sets this, so it stays 0 until setmEnhanceDesId is
     * called.
     */
    private int mEnhanceDesId;
    /**
     * Defaults to 2; the four-argument constructor keeps this default, while the five-argument one
     * overrides it.
     */
    private int mType = 2;//默认2
    private List<Float> mFrequencyLeftCurveData;
    private List<Float> mFrequencyRightCurveData;

    public DetectionProtocolDataWrapper() {
    }

    public DetectionProtocolDataWrapper(List<HearingEnhancementInfo> mHearingEnhancementList, List<Float> mFrequencyLeftCurveData, List<Float> mFrequencyRightCurveData, int mEnhanceType) {
        this.mHearingEnhancementList = mHearingEnhancementList;
        this.mFrequencyLeftCurveData = mFrequencyLeftCurveData;
        this.mFrequencyRightCurveData = mFrequencyRightCurveData;
        this.mEnhanceType = mEnhanceType;
    }

    public DetectionProtocolDataWrapper(int mType, List<HearingEnhancementInfo> mHearingEnhancementList, List<Float> mFrequencyLeftCurveData, List<Float> mFrequencyRightCurveData, int mEnhanceType) {
        this.mType = mType;
        this.mHearingEnhancementList = mHearingEnhancementList;
        this.mFrequencyLeftCurveData = mFrequencyLeftCurveData;
        this.mFrequencyRightCurveData = mFrequencyRightCurveData;
        this.mEnhanceType = mEnhanceType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: typed list, mEnhanceType,
     * mEnhanceDesId, mType, left list, right list. Moving one read here without the matching write
     * shifts every value after it.
     */
    protected DetectionProtocolDataWrapper(Parcel in) {
        mHearingEnhancementList = in.createTypedArrayList(HearingEnhancementInfo.CREATOR);
        mEnhanceType = in.readInt();
        mEnhanceDesId=in.readInt();
        mType=in.readInt();
        // readList fills a list it is given rather than returning one, so a fresh ArrayList is
        // made first for each side.
        mFrequencyLeftCurveData = new ArrayList<>();
        in.readList(mFrequencyLeftCurveData, Float.class.getClassLoader());
        mFrequencyRightCurveData = new ArrayList<>();
        in.readList(mFrequencyRightCurveData, Float.class.getClassLoader());

    }


    /**
     * The Parcel machinery uses this to rebuild instances, including HearingDetectionInfo's
     * readParcelable call for its nested data.
     */
    public static final Creator<DetectionProtocolDataWrapper> CREATOR = new Creator<DetectionProtocolDataWrapper>() {
        @Override
        public DetectionProtocolDataWrapper createFromParcel(Parcel in) {
            return new DetectionProtocolDataWrapper(in);
        }

        @Override
        public DetectionProtocolDataWrapper[] newArray(int size) {
            return new DetectionProtocolDataWrapper[size];
        }
    };

    public static Parcelable.Creator<DetectionProtocolDataWrapper> getCREATOR() {
        return CREATOR;
    }

    public int getmEnhanceDesId() {
        return mEnhanceDesId;
    }

    public int getmEnhanceType() {
        return mEnhanceType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits show up here and in the next
     * writeToParcel.
     */
    public List<Float> getmFrequencyLeftCurveData() {
        return mFrequencyLeftCurveData;
    }

    public List<Float> getmFrequencyRightCurveData() {
        return mFrequencyRightCurveData;
    }

    public List<HearingEnhancementInfo> getmHearingEnhancementList() {
        return mHearingEnhancementList;
    }

    public int getmType() {
        return mType;
    }

    public void setmEnhanceDesId(int mEnhanceDesId) {
        this.mEnhanceDesId = mEnhanceDesId;
    }

    public void setmEnhanceType(int mEnhanceType) {
        this.mEnhanceType = mEnhanceType;
    }

    public void setmFrequencyLeftCurveData(List<Float> mFrequencyLeftCurveData) {
        this.mFrequencyLeftCurveData = mFrequencyLeftCurveData;
    }

    public void setmFrequencyRightCurveData(List<Float> mFrequencyRightCurveData) {
        this.mFrequencyRightCurveData = mFrequencyRightCurveData;
    }

    public void setmHearingEnhancementList(List<HearingEnhancementInfo> mHearingEnhancementList) {
        this.mHearingEnhancementList = mHearingEnhancementList;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        return "DetectionProtocolDataWrapper{" +
                "mHearingEnhancementList=" + mHearingEnhancementList +
                ", mEnhanceType=" + mEnhanceType +
                ", mType=" + mType +
                ", mFrequencyLeftCurveData=" + mFrequencyLeftCurveData +
                ", mFrequencyRightCurveData=" + mFrequencyRightCurveData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each entry through its own writeToParcel without class names,
        // which is why the reader must name HearingEnhancementInfo.CREATOR.
        dest.writeTypedList(mHearingEnhancementList);
        dest.writeInt(mEnhanceType);
        dest.writeInt(mEnhanceDesId);
        dest.writeInt(mType);
        // writeList tags each Float with its type, so the reader needs only a class loader, not a
        // creator.
        dest.writeList(mFrequencyLeftCurveData);
        dest.writeList(mFrequencyRightCurveData);
    }
}
