/*
 * MediaPlayer error handler that fails a pending CompletableFuture. Mode 0 serves the detect
 * complete fragment's audition music: it logs, fails the future and gives up audio focus. Any
 * other mode serves MelodyVideoAnimationView: it logs, releases the view and then fails the
 * future. Both return false, so the player treats the error as unhandled and goes on to call its
 * completion listener, if one is set.
 */
package app.hearing2;

import android.media.MediaPlayer;

import app.executor.MelodyException;
import app.utils.Logger2;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.CompletableFuture;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final int mode;
    public final CompletableFuture future;
    public final Object target;

    public MediaErrorListener(Object obj, CompletableFuture completableFuture, int mode) {
        this.mode = mode;
        this.target = obj;
        this.future = completableFuture;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                CompletableFuture completableFuture = this.future;
                Logger2.error("HearingEnhancementDetectCompleteFragment",
                        "tryInitHearingEnhancementAuditionMusic error " + what + " extra=" + extra);
                // Whoever waits on the future sees the error code; a future that is already
                // complete is left unchanged.
                completableFuture.completeExceptionally(MelodyException.newException("media player error " + what));
                fragment.audioFocusHelper.abandonFocus();
                return false;
            }
            default: {
                MelodyVideoAnimationView animationView = (MelodyVideoAnimationView) this.target;
                CompletableFuture completableFuture = this.future;
                Logger2.error("MelodyVideoAnimationView", "tryPrepare error " + what + " extra=" + extra);
                animationView.release();
                completableFuture.completeExceptionally(MelodyException.newException("media player error " + what));
                return false;
            }
        }
    }
}
