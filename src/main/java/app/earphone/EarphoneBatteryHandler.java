/*
 * A single mutable slot: onBatteryStateChanged overwrites batteryState with each report, null
 * included, so readers see only the latest one.
 */
package app.earphone;

/**
 * Keeps the latest battery state (ears, case, charging) of the earphone that a screen shows.
 */
public class EarphoneBatteryHandler {
    public EarphoneBatteryState batteryState;

    public static void onBatteryStateChanged(EarphoneBatteryHandler handler, EarphoneBatteryState state) {
        handler.batteryState = state;
    }
}
