/*
 * Describes one stored record: uid, name, temporary name, an address string, a creation time, a
 * local index string and a nested DetectionProtocolDataWrapper, all carried across Android
 * Parcels. writeToParcel fixes the field order. Both the Parcel constructor and readFromParcel
 * read it back in that same order, so all three must change together. A record can also be built
 * by hand with the no-arg constructor plus setters, and toString hides the raw address.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilanex.onepluspods.utils.Logger;

public class HearingDetectionInfo implements Parcelable {
    private String uid;
    private String name;
    private String tempName;
    private String address;//蓝牙地址
    private DetectionProtocolDataWrapper data;
    private long createTime;
    private String localIndex;

    public HearingDetectionInfo() {

    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public DetectionProtocolDataWrapper getData() {
        return data;
    }

    public String getLocalIndex() {
        return localIndex;
    }

    public String getName() {
        return name;
    }

    public String getTempName() {
        return tempName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Refills this existing instance from a Parcel instead of creating a new one, using the same
     * read order as the Parcel constructor and writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        uid = parcel.readString();
        name = parcel.readString();
        tempName = parcel.readString();
        address = parcel.readString();
        // The class loader lets the nested parcelable's stored class name resolve to
        // DetectionProtocolDataWrapper. A data value written as null comes back as null.
        data = parcel.readParcelable(DetectionProtocolDataWrapper.class.getClassLoader());
        createTime = parcel.readLong();
        localIndex = parcel.readString();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(DetectionProtocolDataWrapper data) {
        this.data = data;
    }

    public void setLocalIndex(String localIndex) {
        this.localIndex = localIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        // The address goes through Logger.maskAddress rather than being printed as stored, so log
        // output does not carry the full value.
        return "HearingDetectionInfo{mUid='" + uid + '\'' + ", mName='" + name + '\'' + ", mTempName='" + tempName + '\'' + ", mAddress='" + Logger.maskAddress(address) + '\'' + ", mData=" + data + ", mCreateTime=" + createTime + ", mLocalIndex='" + localIndex + '\'' + '}';
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uid);
        parcel.writeString(name);
        parcel.writeString(tempName);
        parcel.writeString(address);
        // writeParcelable stores the class name ahead of the nested fields, and writes a null
        // marker when data is null.
        parcel.writeParcelable(data, flags);
        parcel.writeLong(createTime);
        parcel.writeString(localIndex);
    }

    protected HearingDetectionInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
        tempName = in.readString();
        address = in.readString();
        data = in.readParcelable(DetectionProtocolDataWrapper.class.getClassLoader());
        createTime = in.readLong();
        localIndex = in.readString();
    }

    /**
     * Rebuilds records through the protected Parcel constructor and makes typed arrays for Parcel
     * array reads.
     */
    public static final Creator<HearingDetectionInfo> CREATOR = new Creator<HearingDetectionInfo>() {
        @Override
        public HearingDetectionInfo createFromParcel(Parcel in) {
            return new HearingDetectionInfo(in);
        }

        @Override
        public HearingDetectionInfo[] newArray(int size) {
            return new HearingDetectionInfo[size];
        }
    };
}
