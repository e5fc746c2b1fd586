/*
 * Holds one scanned device: its BLE device, name, raw and adjusted RSSI, display text, gesture
 * type and address.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import ble.rssi.BleRssiDevice;

public class DiscoveredDevice extends ObjectCopier {
    public BleRssiDevice device;
    public String deviceName;
    public float adjustRssi;
    public float rssi;
    public String showInfo;
    public int gestureType = 0;
    public String address;

    public DiscoveredDevice() {
    }
}
