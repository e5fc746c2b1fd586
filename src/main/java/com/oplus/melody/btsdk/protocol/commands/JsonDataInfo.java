/*
 * Holds a device address and a JSON payload string and carries them across Android Parcel
 * boundaries. writeToParcel writes the address then the data, and the Parcel constructor reads
 * them back in that same order. toString masks the address before printing it. The nested
 * JsonCommand maps a JSON "cmd" key for Gson.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

import app.utils.Logger2;
import com.google.gson.annotations.SerializedName;
import app.common2.StringUtils;
import app.update.MiscUtils;

public class JsonDataInfo implements Parcelable {
    private static final String TAG = "JsonDataInfo";

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getJsonData() {
        return this.mJsonData;
    }

    public void setAddress(String str) {
        this.mAddress = str;
    }

    public void setJsonData(String str) {
        this.mJsonData = str;
    }

    @Override
    public String toString() {
        // The address goes through Logger2.maskAddress rather than being appended raw.
        StringBuilder sb2 = StringUtils.newBuilder("{addr： ");
        sb2.append(Logger2.maskAddress(this.mAddress));
        sb2.append(", data： ");
        return MiscUtils.appendBoth(sb2, this.mJsonData, "}");
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i10) {
        // Write order must match the read order in the Parcel constructor, or the address and data
        // would swap on the receiving side.
        parcel.writeString(this.mAddress);
        parcel.writeString(this.mJsonData);
    }

    public JsonDataInfo() {
    }

    public JsonDataInfo(Parcel parcel) {
        this.mAddress = parcel.readString();
        this.mJsonData = parcel.readString();
    }
    private String mAddress;
    private String mJsonData;
    /**
     * Each instance this creator returns is built through the Parcel constructor, so it reads the
     * fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<JsonDataInfo> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return new JsonDataInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i10) {
            return new JsonDataInfo[i10];
        }
    };

    public static class JsonCommand {

        /**
         * Gson fills this from the "cmd" key; with the no-argument constructor the field stays ""
         * when that key is absent.
         */
        @SerializedName("cmd")
        public String mCmd = "";

        public JsonCommand() {
        }
    }
}
