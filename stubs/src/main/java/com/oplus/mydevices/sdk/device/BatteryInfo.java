package com.oplus.mydevices.sdk.device;

/**
 * Stand-in for the "My Devices" SDK's battery entry of a device card: kind, level in percent and
 * whether it charges.
 */
public class BatteryInfo {
    private BatteryType batteryType;
    private int value;
    private boolean charge;

    public BatteryType getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(BatteryType batteryType) {
        this.batteryType = batteryType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    @Override
    public String toString() {
        return batteryType + ":" + value + (charge ? "+" : "");
    }
}
