/*
 * Completes a future with the video URI once MediaPlayer finishes preparing, and logs how long
 * preparation took.
 */
package app.widget;

import android.media.MediaPlayer;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.utils.Logger2;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final long startTime;
    public final CompletableFuture future;
    public final Uri uri;

    public VideoPreparedListener(long startTime, CompletableFuture future, Uri uri) {
        this.startTime = startTime;
        this.future = future;
        this.uri = uri;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Logger2.info("MelodyVideoAnimationView",
                "tryPrepare success time=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this.startTime));
        // The future is completed with the URI, not with the player, so waiting code learns which
        // source became ready.
        this.future.complete(this.uri);
    }
}
