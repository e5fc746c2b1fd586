/*
 * Holds device status values as a mutable bean exposed through getters and setters and declared
 * Parcelable: connection state, left and right battery, mode, name, address, type, firmware
 * version, rssi and the platform device. Until a setter runs, connection state, both batteries and
 * rssi read -1, mode and type read 0, and name, address and firmware version read as empty
 * strings.
 */
package com.ixlalor.btsdk.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {

    /**
     * Starting at -1 keeps a value that was never set distinct from a real reading of 0.
     */
    private int connectionState = -1;
    private int leftBattery = -1;
    private int rightBattery = -1;
    private int mode = 0;
    private String name = "";
    private String address = "";
    /**
     * Has no initializer, so it starts at 0, the same as mode.
     */
    private int type;
    private android.bluetooth.BluetoothDevice device;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public android.bluetooth.BluetoothDevice getDevice() {
        return device;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public int getType() {
        return type;
    }


    public int getConnectionState() {
        return connectionState;
    }

    public void setDevice(android.bluetooth.BluetoothDevice device) {
        this.device = device;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Setters store whatever they get, so passing null replaces the empty-string default and
     * getName then returns null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * Although declared after the methods, these initializers still run at construction in textual
     * order with the other fields, so getFirmwareVersion returns "" and getRssi returns -1 on a
     * fresh instance.
     */
    private String firmwareVersion = "";
    private int rssi = -1;
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo();
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
