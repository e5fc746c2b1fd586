/*
 * A tracking event built from a context, carrying whether it must be recorded immediately.
 */
package event;

import android.content.Context;

import oplus.track.event.EventRecord;

/**
 * The event recorded once when tracking starts; forceSync asks that it be recorded at once.
 */
public class InitEvent extends EventRecord {
    /**
     * Fixed at construction; the event never changes it.
     */
    public final boolean forceSync;

    public InitEvent(Context context, boolean forceSync) {
        super(context);
        this.forceSync = forceSync;
    }
}
