/*
 * MediaPlayer completion callback that branches on kind. Kind 0 sets an AlphaMovieView's play
 * state to 5; any other kind forwards the completion of a MelodyVideoAnimationView to its
 * callback's owning fragment on the main thread.
 */
package player;

import android.media.MediaPlayer;
import android.view.TextureView;

import com.oplus.melody.common.widget.transparentvideo.AlphaMovieView;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import app.executor.ThreadPools;
import obtatix.ActionRunnable;
import obtatix.DressFragmentCallbacks;
import obtatix.ObtaTixDetailFragment;

import java.util.concurrent.Executor;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    /**
     * target is cast by kind in onCompletion, so the TextureView passed in must be an
     * AlphaMovieView for kind 0 and a MelodyVideoAnimationView otherwise, or a ClassCastException
     * follows.
     */
    public VideoCompletionListener(TextureView textureView, int kind) {
        this.kind = kind;
        this.target = textureView;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                ((AlphaMovieView) this.target).playState = 5;
                return;
            default:
                // With no callback set, the completion is ignored. A set callback must be a
                // DressFragmentCallbacks, and its owner fragment goes to an ActionRunnable run on
                // the main-thread executor.
                MelodyVideoAnimationView.VideoCompletionCallback callback = ((MelodyVideoAnimationView) this.target).videoCompletionCallback;
                if (callback != null) {
                    ObtaTixDetailFragment obtaTixDetailFragment = ((DressFragmentCallbacks) callback).owner;
                    int cpuCount = ThreadPools.cpuCount;
                    Executor mainThreadExecutor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
                    ActionRunnable actionRunnable = new ActionRunnable(obtaTixDetailFragment, 0);
                    mainThreadExecutor.execute(actionRunnable);
                    return;
                }
                return;
        }
    }
}
