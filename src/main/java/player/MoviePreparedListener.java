/*
 * MediaPlayer prepared callback that sets the view's play state to 3 and then completes the given
 * future with the view's preparedResult.
 */
package player;

import android.media.MediaPlayer;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;

import java.util.concurrent.CompletableFuture;

public final class MoviePreparedListener implements MediaPlayer.OnPreparedListener {
    public final AlphaMovieView movieView;
    public final CompletableFuture preparedFuture;

    public MoviePreparedListener(AlphaMovieView alphaMovieView, CompletableFuture completableFuture) {
        this.movieView = alphaMovieView;
        this.preparedFuture = completableFuture;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        AlphaMovieView alphaMovieView = this.movieView;
        CompletableFuture completableFuture = this.preparedFuture;
        alphaMovieView.playState = 3;
        // The state is set before completing, so code triggered by the future sees it; a future
        // that is already complete stays unchanged.
        completableFuture.complete(alphaMovieView.preparedResult);
    }
}
