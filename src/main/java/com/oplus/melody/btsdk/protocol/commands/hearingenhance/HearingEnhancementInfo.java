/*
 * Immutable record made Parcelable together with its list of HearingDetectingInfo points.
 * writeToParcel writes three strings, the creation time as a long and the list through
 * writeTypedList. The creator reads them back in that order and rebuilds the list with
 * createTypedArrayList using HearingDetectingInfo.CREATOR, so the layouts of both classes must
 * stay in step.
 */
package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A hearing enhancement record that the earphones hold: its uid, device, name, creation time and
 * the detection points it was made from. Events carry it, hence Parcelable.
 */
public class HearingEnhancementInfo implements Parcelable {
    public static final Parcelable.Creator<HearingEnhancementInfo> CREATOR = new Parcelable.Creator<HearingEnhancementInfo>() {
        @Override
        public HearingEnhancementInfo createFromParcel(Parcel parcel) {
            // The first three strings are uid, address and name, in that order; all are strings,
            // so a wrong order would go undetected.
            return new HearingEnhancementInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(),
                    parcel.createTypedArrayList(HearingDetectingInfo.CREATOR));
        }

        @Override
        public HearingEnhancementInfo[] newArray(int size) {
            return new HearingEnhancementInfo[size];
        }
    };
    private final String mUid;
    private final String mAddress;
    private final String mName;
    private final long mCreateTime;
    /**
     * Kept by reference: the caller's list is not copied, so later changes to it show here.
     */
    private final List<HearingDetectingInfo> mHearingDetectingInfoList;

    public HearingEnhancementInfo(String uid, String address, String name, long createTime, List<HearingDetectingInfo> hearingDetectingInfoList) {
        this.mUid = uid;
        this.mAddress = address;
        this.mName = name;
        this.mCreateTime = createTime;
        this.mHearingDetectingInfoList = hearingDetectingInfoList;
    }

    public String getUid() {
        return this.mUid;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getName() {
        return this.mName;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public List<HearingDetectingInfo> getHearingDetectingInfoList() {
        return this.mHearingDetectingInfoList;
    }

    @Override
    public String toString() {
        // Each detection point prints through the default Object toString, since
        // HearingDetectingInfo defines none.
        return "HearingEnhancementInfo{uid=" + this.mUid + ", name=" + this.mName + ", createTime=" + this.mCreateTime + ", detectingInfo=" + this.mHearingDetectingInfoList + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mUid);
        parcel.writeString(this.mAddress);
        parcel.writeString(this.mName);
        parcel.writeLong(this.mCreateTime);
        // A null list is written as a null marker, and createTypedArrayList then returns null for
        // it.
        parcel.writeTypedList(this.mHearingDetectingInfoList);
    }
}
