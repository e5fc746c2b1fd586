/*
 * MediaPlayer error callback that records play state 8 on its AlphaMovieView.
 */
package player;

import android.media.MediaPlayer;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;

public final class MovieErrorListener implements MediaPlayer.OnErrorListener {
    public final AlphaMovieView movieView;

    public MovieErrorListener(AlphaMovieView alphaMovieView) {
        this.movieView = alphaMovieView;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.movieView.playState = 8;
        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener as well.
        return false;
    }
}
