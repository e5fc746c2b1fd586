/*
 * Runnable that builds an InitEvent from the context and forceSync flag and records it through the
 * shared EventRecorder instance when run.
 */
package oplus.track;

import android.content.Context;

import core.EventRecorder;
import event.InitEvent;

public final class TrackInitTask implements Runnable {
    public final Context context;
    public final boolean forceSync;

    public TrackInitTask(Context context, boolean forceSync) {
        this.context = context;
        this.forceSync = forceSync;
    }

    @Override
    public void run() {
        InitEvent initEvent = new InitEvent(this.context, this.forceSync);
        EventRecorder.Holder.INSTANCE.record(this.context, initEvent);
    }
}
