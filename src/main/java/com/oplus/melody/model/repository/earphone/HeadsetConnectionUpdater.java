/*
 * Recomputes an earphone state after a headset connection event. It builds a new state with
 * copyOf, optionally stores a new left-headset battery level, and sets the mapped connection
 * state. A shared AtomicBoolean reports whether the result differs from the current value.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

public final class HeadsetConnectionUpdater implements BiFunction {
    public final boolean batteryValid;

    public final int batteryLevel;

    public final int connectionState;

    public final AtomicBoolean changed;

    @Override
    public final java.lang.Object apply(java.lang.Object key, java.lang.Object value) {
        final EarphoneState current = (EarphoneState) value;
        EarphoneState updated = ObjectCopier.copyOf(current, EarphoneState.class);
        // The battery is written only when it is flagged valid and the level is not -1; e.g. a
        // valid flag with level -1 leaves the old battery status in place.
        if ((batteryValid) && (batteryLevel != -1)) {
            final EarphoneState.BatteryStatus batteryStatus = ObjectCopier.copyOf(updated.getHeadsetLeftBatteryStatus(), EarphoneState.BatteryStatus.class);
            batteryStatus.setBattery(batteryLevel);
            updated.setHeadsetLeftBatteryStatus(batteryStatus);
        }
        updated.setHeadsetConnectionState(EarphoneHelper.mapConnectionState(connectionState));
        if (current == null) {
            changed.set(true);
        } else {
            if (!current.equals(updated)) {
                changed.set(true);
            } else {
                // Equal results return the original instance, so callers keep the stored object.
                updated = current;
            }
        }
        return updated;
    }

    public HeadsetConnectionUpdater(boolean batteryValid, int batteryLevel, int connectionState, AtomicBoolean changed) {
        super();
        this.batteryValid = batteryValid;
        this.batteryLevel = batteryLevel;
        this.connectionState = connectionState;
        this.changed = changed;
    }
}
