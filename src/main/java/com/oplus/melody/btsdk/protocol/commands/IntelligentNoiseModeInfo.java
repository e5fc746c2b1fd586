/*
 * Adds nothing to CurrentNoiseModeInfo except its own creator, so unparceling yields this subclass
 * while reusing the inherited readFrom and writeToParcel layout.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The mode that the intelligent (adaptive) noise reduction has picked, in the same form as the
 * current noise mode.
 */
public class IntelligentNoiseModeInfo extends CurrentNoiseModeInfo {
    public static final Parcelable.Creator<IntelligentNoiseModeInfo> CREATOR = new Parcelable.Creator<IntelligentNoiseModeInfo>() {
        @Override
        public IntelligentNoiseModeInfo createFromParcel(Parcel parcel) {
            // readFrom is generic in its return type, so the result needs no cast here.
            return new IntelligentNoiseModeInfo().readFrom(parcel);
        }

        @Override
        public IntelligentNoiseModeInfo[] newArray(int size) {
            return new IntelligentNoiseModeInfo[size];
        }
    };
}
