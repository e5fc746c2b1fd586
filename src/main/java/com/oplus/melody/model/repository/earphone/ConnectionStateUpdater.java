/*
 * Computes the next EarphoneState for one address after a headset connection change, in the (key,
 * old value) → new value shape of a BiFunction. It copies the old state with ObjectCopier, writes
 * the connection state into the copy, and compares the two. An equal copy keeps the old instance.
 * Anything else, including a null old state, returns the copy and sets the shared AtomicBoolean.
 * Mode 0 first passes the state through EarphoneHelper.mapConnectionState; any other mode stores
 * it as given.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

import app.config2.ObjectCopier;

public final class ConnectionStateUpdater implements BiFunction {

    public final int mode;
    public final int state;
    /**
     * Shared with the caller, which reads it after the update; this class only ever sets it to
     * true, never back to false.
     */
    public final AtomicBoolean changed;

    public ConnectionStateUpdater(int state, AtomicBoolean changed, int mode) {
        this.mode = mode;
        this.state = state;
        this.changed = changed;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                int state = this.state;
                AtomicBoolean changed = this.changed;
                String address = (String) obj;
                EarphoneState earphoneState = (EarphoneState) obj2;
                EarphoneState copy = (EarphoneState) ObjectCopier.copyOf(
                        earphoneState, EarphoneState.class);
                copy.setHeadsetConnectionState(EarphoneHelper.mapConnectionState(state));
                // Equality decides the outcome: an equal copy returns the original object and
                // leaves the flag alone, so a caller comparing references sees no change.
                if (earphoneState == null || !earphoneState.equals(copy)) {
                    changed.set(true);
                    return copy;
                }
                return earphoneState;
            default:
                int state2 = this.state;
                AtomicBoolean changed2 = this.changed;
                String address2 = (String) obj;
                EarphoneState earphoneStateA = (EarphoneState) obj2;
                EarphoneState earphoneStateB = (EarphoneState) ObjectCopier.copyOf(
                        earphoneStateA, EarphoneState.class);
                earphoneStateB.setHeadsetConnectionState(state2);
                if (earphoneStateA != null &&
                        earphoneStateA.equals(earphoneStateB)) {
                    return earphoneStateA;
                }
                changed2.set(true);
                return earphoneStateB;
        }
    }
}
