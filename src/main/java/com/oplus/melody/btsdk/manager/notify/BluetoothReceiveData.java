/*
 * Parcelable wrapper that pairs an int event id with an optional Parcelable payload. When writing,
 * it puts the payload's class name before the payload. When reading, it resolves that name to a
 * Class, through a static cache shared across threads, and uses the class's loader to read the
 * payload.
 */
package com.oplus.melody.btsdk.manager.notify;

import app.common2.StringUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.utils.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothReceiveData<T extends Parcelable> implements Parcelable {
    /**
     * Maps a class name to the loaded Class, so Class.forName runs only the first time a name is
     * seen; ConcurrentHashMap lets binder threads read and write it at the same time.
     */
    private static final Map<String, Class<?>> CACHE = new ConcurrentHashMap<>();
    public static final Parcelable.Creator<BluetoothReceiveData> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public BluetoothReceiveData createFromParcel(Parcel parcel) {
            return new BluetoothReceiveData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public BluetoothReceiveData[] newArray(int size) {
            return new BluetoothReceiveData[size];
        }
    };
    private static final String TAG = "BluetoothReceiveData";
    private T mData;
    private int mEventId;

    public BluetoothReceiveData(int eventId, T data) {
        this.mEventId = eventId;
        this.mData = data;
        // A null payload is accepted and only logged; writeToParcel writes it as an empty class
        // name.
        if (data == null) {
            StringUtils.logValue("<init> data is null, eventId=", eventId, TAG);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public T getData() {
        return this.mData;
    }

    public int getEventId() {
        return this.mEventId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mEventId);
        T data = this.mData;
        if (data == null) {
            // The empty string marks a missing payload, and the reader's isEmpty check then leaves
            // mData null.
            parcel.writeString("");
            return;
        }
        parcel.writeString(data.getClass().getName());
        parcel.writeParcelable(this.mData, flags);
    }

    public BluetoothReceiveData(Parcel parcel) {
        this.mEventId = parcel.readInt();
        String readString = parcel.readString();
        try {
            if (!TextUtils.isEmpty(readString)) {
                Map<String, Class<?>> map = CACHE;
                Class<?> cls = map.get(readString);
                if (cls == null) {
                    // If two threads miss the cache at the same time, both load the class and
                    // store the same entry.
                    cls = Class.forName(readString);
                    map.put(readString, cls);
                }
                // The payload's own class loader lets readParcelable find the payload's CREATOR.
                this.mData = parcel.readParcelable(cls.getClassLoader());
            }
        } catch (ClassNotFoundException e) {
            // When the class cannot be found, the error is only logged and mData stays null.
            Logger2.log(TAG, "BluetoothReceiveData: ", e);
        }
    }
}
