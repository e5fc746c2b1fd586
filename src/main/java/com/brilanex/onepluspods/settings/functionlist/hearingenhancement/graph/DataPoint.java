/*
 * A mutable pair of double coordinates that implements the Point2D getters and can be passed
 * through an Android Parcel.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement.graph;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图表的点
 */
public class DataPoint implements Point2D, Parcelable {
    private double x;
    private double y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }


    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }


    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "DataPoint{" + "mX=" + x + ", mY=" + y + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // x is written before y, and the Parcel constructor reads them in that same order;
        // swapping one side alone would swap the coordinates on arrival.
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
    }

    protected DataPoint(Parcel in) {
        this.x = in.readDouble();
        this.y = in.readDouble();
    }

    /**
     * Rebuilds points through the protected Parcel constructor and makes typed arrays for Parcel
     * array reads.
     */
    public static final Creator<DataPoint> CREATOR = new Creator<DataPoint>() {
        @Override
        public DataPoint createFromParcel(Parcel source) {
            return new DataPoint(source);
        }

        @Override
        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };
}
