/*
 * Seek listener that logs how long a MediaPlayer seek took and then completes a future with a
 * preset value. A caller creates it just before seeking, passing System.nanoTime(), the future to
 * finish and the value to deliver.
 */
package app.widget;

import android.media.MediaPlayer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.common2.StringUtils;
import app.utils.Logger2;

public final class SeekCompleteCallback implements MediaPlayer.OnSeekCompleteListener {
    public final CompletableFuture future;
    public final int result;
    /**
     * Must come from System.nanoTime(), because the elapsed time is measured against that same
     * clock.
     */
    public final long startNanos;

    public SeekCompleteCallback(long s, CompletableFuture f, int r) {
        this.startNanos = s;
        this.future = f;
        this.result = r;
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public final void onSeekComplete(MediaPlayer mp) {
        // Converts the elapsed nanoseconds to whole milliseconds, truncating them. For example,
        // 12,900,000 ns is logged as 12.
        long end = System.nanoTime() - this.startNanos;
        long m = TimeUnit.NANOSECONDS.toMillis(end);
        Logger2.info("MelodyVideoAnimationView", StringUtils.newBuilder("seekTo success time=").append(m).toString());
        // Only the first completion takes effect. Later seeks that reuse this listener leave the
        // future's value unchanged.
        this.future.complete(this.result);
    }
}
