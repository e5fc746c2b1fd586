/*
 * A future-chain stage that ignores its input and seeks the activity's video player to a fixed
 * position. The result is whatever seekTo returns.
 */
package com.oplus.melody.component.discovery;

import app.utils.Logger2;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class SeekVideoFunction implements Function {
    public final DiscoveryDialogActivity activity;
    public final int seekPosition;
    public final long startNanos;

    public SeekVideoFunction(DiscoveryDialogActivity activity, int seekPosition, long startNanos) {
        this.activity = activity;
        this.seekPosition = seekPosition;
        this.startNanos = startNanos;
    }

    @Override
    public final Object apply(Object result) {
        // The delay is measured from startNanos, so a start taken 120 ms before this stage runs
        // logs delay=120.
        Logger2.d("DiscoveryDialogActivity",
                "seekVideoWithAnimation fadeOut seek=" + seekPosition + " delay="
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
        return activity.videoPlayer.seekTo(seekPosition);
    }
}
