/*
 * Holds the activity, target state and kind. When run, it compares the activity's current state at
 * that moment with the stored state, so a popup that has moved on logs nothing.
 */
package com.oplus.melody.component.discovery;

import app.utils.Logger2;

import java.util.function.Consumer;

/**
 * Runs once the popup is shown after a move to a screen state (MoveToStateFunction). Kind 0 notes
 * the state as entered while the popup still shows it; no other kind is created.
 */
public final class StateEnteredConsumer implements Consumer<Object> {
    public final DiscoveryDialogActivity activity;
    public final int state;
    public final int kind;

    public StateEnteredConsumer(DiscoveryDialogActivity activity, int state, int kind) {
        this.activity = activity;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void accept(Object ignored) {
        if (kind != 0) {
            throw new IllegalStateException("StateEnteredConsumer kind " + kind + " is not written");
        }
        // The comparison happens at call time. Example: made for state 4 and run after the popup
        // reached 6, nothing is logged.
        if (activity.getCurrentState() == state) {
            Logger2.debug("DiscoveryDialogActivity", "state entered " + state);
        }
    }
}
