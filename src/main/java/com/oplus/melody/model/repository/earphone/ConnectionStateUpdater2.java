/*
 * Builds a replacement EarphoneState for a key/value remapping call of the kind Map.compute
 * accepts. The old state is copied, one connection field on the copy is set to the stored value,
 * and the copy is returned only when it differs from the old state. Each such difference also
 * raises the shared AtomicBoolean, so after the call the caller can tell whether anything changed.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

public final class ConnectionStateUpdater2 implements BiFunction {
    // 0 updates the overall connection state, any other value the A2DP connection state
    public final int mode;
    /**
     * Value written into the copy; mode decides whether it goes to the overall or the A2DP
     * connection field.
     */
    public final int connectionState;
    /**
     * Shared with the caller and only ever set to true here, so one flag can gather changes from
     * several calls.
     */
    public final AtomicBoolean changed;

    public ConnectionStateUpdater2(int connectionState, AtomicBoolean changed, int mode) {
        this.mode = mode;
        this.connectionState = connectionState;
        this.changed = changed;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object key, Object value) {
        switch (this.mode) {
            case 0:
                int newConnectionState = this.connectionState;
                AtomicBoolean changedFlag = this.changed;
                String str = (String) key;
                EarphoneState earphoneState = (EarphoneState) value;
                // Working on a copy leaves the passed-in state untouched, so the equals check
                // below can compare before and after; a null old value always counts as changed.
                EarphoneState updatedState = (EarphoneState) ObjectCopier.copyOf(earphoneState, EarphoneState.class);
                updatedState.setConnectionState(newConnectionState);
                if (earphoneState == null || !earphoneState.equals(updatedState)) {
                    changedFlag.set(true);
                    return updatedState;
                }
                // Returning the same instance when nothing differs keeps the stored value as it
                // was and leaves the flag alone.
                return earphoneState;
            default:
                int newA2dpState = this.connectionState;
                AtomicBoolean a2dpChangedFlag = this.changed;
                String address = (String) key;
                EarphoneState oldA2dpState = (EarphoneState) value;
                EarphoneState updatedA2dpState = (EarphoneState) ObjectCopier.copyOf(oldA2dpState, EarphoneState.class);
                updatedA2dpState.setA2dpConnectionState(newA2dpState);
                if (oldA2dpState == null || !oldA2dpState.equals(updatedA2dpState)) {
                    a2dpChangedFlag.set(true);
                    return updatedA2dpState;
                }
                return oldA2dpState;
        }
    }
}
