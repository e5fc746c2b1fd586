/*
 * Wraps one pending state change as a Function for a future chain. apply ignores whatever the
 * previous stage produced and passes the stored state, flags and extra to the activity's
 * moveToState, returning its value.
 */
package com.oplus.melody.component.discovery;

import java.util.function.Function;

public final class ActivityStateFunction implements Function {
    public final DiscoveryDialogActivity activity;
    public final int state;
    public final int flags;
    public final int extra;

    public ActivityStateFunction(DiscoveryDialogActivity activity, int state, int flags, int extra) {
        this.activity = activity;
        this.state = state;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object apply(Object result) {
        return activity.moveToState(state, flags, extra);
    }
}
