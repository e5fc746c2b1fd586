/*
 * Reacts to MediaPlayer video size changes for MelodyVideoAnimationView. Valid dimensions are
 * handed to a ViewUpdateTask on the main-thread executor. Non-positive sizes are logged and
 * dropped.
 */
package app.widget;

import android.media.MediaPlayer;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.Executor;

import app.executor.ThreadPools;
import app.utils.Logger2;
import tasks.ViewUpdateTask;
import util.StringFormat;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final MelodyVideoAnimationView view;

    public VideoSizeListener(MelodyVideoAnimationView view) {
        this.view = view;
    }

    @Override // android.media.MediaPlayer.OnVideoSizeChangedListener
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        MelodyVideoAnimationView view = this.view;
        int initState = MelodyVideoAnimationView.initState;
        // MediaPlayer reports 0 for both dimensions when the size is not yet known. Such values,
        // and any negative ones, are logged and never reach the view.
        if (width <= 0 || height <= 0) {
            Logger2.warn("MelodyVideoAnimationView", StringFormat.concat("onVideoSizeChanged w=", width, " h=", height));
            return;
        }
        // The size callback can arrive off the main thread, so the view update is posted to the
        // main-thread executor.
        Executor mainThreadExecutor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
        mainThreadExecutor.execute(new ViewUpdateTask(view, width, height, 1));
    }
}
