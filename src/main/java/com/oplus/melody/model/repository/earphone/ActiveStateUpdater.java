/*
 * Recomputes an earphone state's headset and A2DP active markers from the current state value. It
 * builds a new state with copyOf, stamps it, and signals through a shared AtomicBoolean whether
 * anything differs, returning the existing instance when the two are equal.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

public final class ActiveStateUpdater implements BiFunction {
    public final boolean headsetActive;

    public final boolean a2dpActive;

    public final AtomicBoolean changed;

    @Override
    public final Object apply(Object key, Object value) {
        final EarphoneState current = (EarphoneState) value;
        EarphoneState updated = ObjectCopier.copyOf(current, EarphoneState.class);
        // A fresh counter value is drawn on every call, even when both flags are false; e.g.
        // counter 6 with only headsetActive set gives headset 7 and A2DP 0.
        int activeId = EarphoneRepositoryServerImpl.activeCounter.incrementAndGet();
        updated.setHeadsetActive(headsetActive ? activeId : 0);
        updated.setA2dpActive(a2dpActive ? activeId : 0);
        if (current == null) {
            changed.set(true);
        } else {
            if (!current.equals(updated)) {
                changed.set(true);
            } else {
                // When nothing differs, the existing object is returned so callers keep it.
                updated = current;
            }
        }
        return updated;
    }

    public ActiveStateUpdater(boolean headsetActive, boolean a2dpActive, AtomicBoolean changed) {
        super();
        this.headsetActive = headsetActive;
        this.a2dpActive = a2dpActive;
        this.changed = changed;
    }
}
