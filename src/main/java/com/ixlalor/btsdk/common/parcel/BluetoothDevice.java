/*
 * Wraps a platform Bluetooth device together with the signal strength and raw advertisement bytes
 * seen in a scan, and makes the bundle Parcelable. Equality and hashing follow the wrapped device
 * alone, so two wrappers for the same device with different rssi values compare equal and land in
 * the same hash bucket. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them: device, scan record, then rssi.
 */
package com.ixlalor.btsdk.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class BluetoothDevice implements Parcelable {


    private android.bluetooth.BluetoothDevice device;
    private int rssi;
    private byte[] scanRecord;

    /**
     * The scanRecord array is stored by reference, so later changes to the caller's array show
     * through getScanRecord.
     */
    public BluetoothDevice(android.bluetooth.BluetoothDevice device, int rssi, byte[] scanRecord){
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }


    public int getRssi() {
        return rssi;
    }

    public android.bluetooth.BluetoothDevice getDevice() {
        return device;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDevice(android.bluetooth.BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public boolean equals(Object obj) {
        // When this wrapper has no device, or the argument is null, it falls back to Object
        // identity comparison.
        if (device != null && obj != null){
            return device.equals(((BluetoothDevice) obj).device);
        }
        return super.equals(obj);
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public int hashCode() {
        // Without a device the hash is identity based, which keeps it consistent with the identity
        // fallback in equals.
        if (device != null){
            return device.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.device, flags);
        dest.writeByteArray(this.scanRecord);
        dest.writeInt(this.rssi);
    }

    protected BluetoothDevice(Parcel in) {
        this.device = in.readParcelable(android.bluetooth.BluetoothDevice.class.getClassLoader());
        this.scanRecord = in.createByteArray();
        this.rssi = in.readInt();
    }

    public static final Parcelable.Creator<BluetoothDevice> CREATOR = new Parcelable.Creator<BluetoothDevice>() {
        @Override
        public BluetoothDevice createFromParcel(Parcel source) {
            return new BluetoothDevice(source);
        }

        @Override
        public BluetoothDevice[] newArray(int size) {
            return new BluetoothDevice[size];
        }
    };
}
