/*
 * Immutable record of four ints: device type, button, button action and function. They are
 * parcelled in that order and read back by the creator in the same order. Values are stored
 * without checks, so any code round-trips unchanged.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The function bound to one button action (tap, double tap ...) of one earbud.
 */
public class KeyFunctionInfo implements Parcelable {
    public static final Parcelable.Creator<KeyFunctionInfo> CREATOR = new Parcelable.Creator<KeyFunctionInfo>() {
        @Override
        public KeyFunctionInfo createFromParcel(Parcel parcel) {
            // Constructor arguments are evaluated left to right, so the four readInt calls map to
            // type, button, action and function; reordering writeToParcel without this line would
            // swap fields silently.
            return new KeyFunctionInfo(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public KeyFunctionInfo[] newArray(int size) {
            return new KeyFunctionInfo[size];
        }
    };
    private final int mDeviceType;
    private final int mDeviceButton;
    private final int mButtonAction;
    private final int mFunction;

    public KeyFunctionInfo(int deviceType, int deviceButton, int buttonAction, int function) {
        this.mDeviceType = deviceType;
        this.mDeviceButton = deviceButton;
        this.mButtonAction = buttonAction;
        this.mFunction = function;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public int getDeviceButton() {
        return this.mDeviceButton;
    }

    public int getButtonAction() {
        return this.mButtonAction;
    }

    public int getFunction() {
        return this.mFunction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mDeviceButton);
        parcel.writeInt(this.mButtonAction);
        parcel.writeInt(this.mFunction);
    }
}
