/*
 * Holds one mutable x/y pair of doubles that serves as a chart point and can travel through a
 * Parcel. The Parcel constructor reads the two values in the same order that writeToParcel writes
 * them.
 */
package com.oplus.melody.ui.component.hearingenhance.graph;

import android.os.Parcel;
import android.os.Parcelable;

import chart.ChartPoint;

public class DataPoint implements ChartPoint, Parcelable {

    private double mX, mY;

    public DataPoint(double x, double y) {
        mX = x;
        mY = y;
    }

    @Override
    public double getX() {
        return mX;
    }

    @Override
    public double getY() {
        return mY;
    }

    public void setX(double x) {
        mX = x;
    }

    public void setY(double y) {
        mY = y;
    }

    @Override
    public String toString() {
        return "DataPoint{" +
                "mX=" + mX +
                ", mY=" + mY +
                '}';
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor and to allocate typed
     * arrays.
     */
    public static final Creator<DataPoint> CREATOR = new Creator<DataPoint>() {
        @Override
        public DataPoint createFromParcel(Parcel in) {
            return new DataPoint(in);
        }

        @Override
        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mX);
        dest.writeDouble(mY);
    }

    /**
     * Reads x and then y. Changing the order here or in writeToParcel without changing the other
     * would swap the coordinates on the receiving side.
     */
    public DataPoint(Parcel in) {
        mX = in.readDouble();
        mY = in.readDouble();
    }
}
