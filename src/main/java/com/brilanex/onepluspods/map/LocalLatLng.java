/*
 * Holds a latitude/longitude pair as two public doubles and lets it travel inside a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same order: latitude first, then
 * longitude.
 */
package com.brilanex.onepluspods.map;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalLatLng implements Parcelable {

    public double latitude;
    public double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
    }

    public LocalLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Only CREATOR calls this constructor. It reads the two doubles in the order writeToParcel
     * wrote them, so changing the order on one side alone would swap the coordinates.
     */
    private LocalLatLng(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocalLatLng> CREATOR = new Parcelable.Creator<LocalLatLng>() {
        @Override
        public LocalLatLng createFromParcel(Parcel parcel) {
            return new LocalLatLng(parcel);
        }

        @Override
        public LocalLatLng[] newArray(int i) {
            return new LocalLatLng[i];
        }
    };
}
