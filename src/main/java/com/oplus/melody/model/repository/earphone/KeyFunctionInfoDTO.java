/*
 * Parcelable record of four ints (device type, button, button action and function) with plain
 * accessors. Its Parcel round trip writes and reads them in one fixed order.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.ObjectCopier;

public class KeyFunctionInfoDTO extends ObjectCopier implements Parcelable {

    private int mDeviceType;
    private int mButton;
    private int mButtonAction;
    private int mFunction;

    public KeyFunctionInfoDTO(){ }

    public int getDeviceType(){
        return mDeviceType;
    }

    public int getDeviceButton(){
        return mButton;
    }

    public int getButtonAction(){
        return mButtonAction;
    }

    public int getFunction(){
        return mFunction;
    }

    public void setDeviceType(int type){
        mDeviceType = type;
    }

    public void setDeviceButton(int button){
        mButton = button;
    }

    public void setButtonAction(int action){
        mButtonAction = action;
    }

    public void setFunction(int function){
        mFunction = function;
    }

    @Override
    public int describeContents() {
        // Zero because only ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the reads in KeyFunctionInfoDTO(Parcel);
        // reordering one side silently swaps values after unparcelling.
        dest.writeInt(mDeviceType);
        dest.writeInt(mButton);
        dest.writeInt(mButtonAction);
        dest.writeInt(mFunction);
    }

    /**
     * Creator the Parcelable framework calls to rebuild instances; createFromParcel delegates to
     * the Parcel constructor and newArray gives a typed array.
     */
    public static final Parcelable.Creator<KeyFunctionInfoDTO> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new KeyFunctionInfoDTO(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new KeyFunctionInfoDTO[size];
        }
    };

    public KeyFunctionInfoDTO(Parcel in) {
        mDeviceType = in.readInt();
        mButton = in.readInt();
        mButtonAction = in.readInt();
        mFunction = in.readInt();
    }
}
