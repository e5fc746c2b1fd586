/*
 * Immutable pair of a feature type and its status code, passed between processes as a Parcelable.
 * The creator reads the two ints in the same order writeToParcel writes them, type then status;
 * changing one order without the other swaps the values silently.
 */
package com.oplus.melody.btsdk.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * On/off status of one earphone feature, such as wear detection.
 */
public class FeatureSwitchInfo implements Parcelable {
    public static final Parcelable.Creator<FeatureSwitchInfo> CREATOR = new Parcelable.Creator<FeatureSwitchInfo>() {
        @Override
        public FeatureSwitchInfo createFromParcel(Parcel parcel) {
            return new FeatureSwitchInfo(parcel.readInt(), parcel.readInt());
        }

        @Override
        public FeatureSwitchInfo[] newArray(int size) {
            return new FeatureSwitchInfo[size];
        }
    };
    /**
     * Both fields are final, so an instance never changes after it is built or unparceled.
     */
    private final int mFeatureType;
    private final int mStatus;

    public FeatureSwitchInfo(int featureType, int status) {
        this.mFeatureType = featureType;
        this.mStatus = status;
    }

    public int getFeatureType() {
        return this.mFeatureType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mFeatureType);
        parcel.writeInt(this.mStatus);
    }
}
