/*
 * Runnable with two jobs chosen by kind. Kind 0 shows a usage-error toast. Any other kind rebuilds
 * the fragment's looping MediaPlayer and starts an async chain that fetches the audition resource
 * and continues on the main thread. A TimedFuture with a 2-second limit is shared by the prepared
 * listener, the error listener and the main-thread callback step. Any failure in the chain is
 * logged by ResponseMapper.logAuditionMusicError.
 */
package app.hearing2;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.CallbackFunction;

import concurrent.TimedFuture;
import app.melody.dispatch.ActionConsumer;
import download.DownloadRepository;
import app.executor.ThreadPools;
import observer.DispatchFunction;
import repository.gamesound.ResponseMapper;
import melody.ui.fragment.PlayerPreparedListener;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class AuditionRunnable implements Runnable {
    public final int kind;
    public final HearingEnhancementDetectCompleteFragment fragment;

    public AuditionRunnable(HearingEnhancementDetectCompleteFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HearingEnhancementDetectCompleteFragment f = this.fragment;
                // The toast is skipped when the hosting activity is gone, so it never needs a
                // context from a dead activity.
                if (f.isActivityAlive()) {
                    Toast.makeText(f.getContext(), f.getString(R.string.melody_ui_hearing_enhancement_usage_error_tips), 0).show();
                }
            } break;
            default: {
                HearingEnhancementDetectCompleteFragment f1 = this.fragment;
                // Shared by the prepared listener, the error listener and the main-thread callback
                // step below, with a 2-second limit.
                TimedFuture timedFuture = new TimedFuture<>(2L, TimeUnit.SECONDS);
                MediaPlayer player = f1.mediaPlayer;
                // An earlier player is released first so only one native player is held, and
                // mediaPrepared is reset so nothing treats the new player as ready.
                if (player != null) {
                    player.release();
                    f1.mediaPlayer = null;
                    f1.mediaPrepared = false;
                }
                f1.mediaPlayer = new MediaPlayer();
                f1.mediaPlayer.setLooping(true);
                // 3 is AudioManager.STREAM_MUSIC.
                f1.mediaPlayer.setAudioStreamType(3);
                f1.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(timedFuture, 1));
                f1.mediaPlayer.setOnErrorListener(new MediaErrorListener(f1, timedFuture, 0));
                DownloadRepository repository = DownloadRepository.getInstance();
                HearingEnhancementViewModel viewModel = f1.viewModel;
                // The resource is requested for the view model's sessionAddress and deviceId with
                // type 2, then passed through DispatchFunction kind 15.
                CompletableFuture future = repository.fetchResource(viewModel.sessionAddress, viewModel.deviceId, 2)
                        .thenApply(new DispatchFunction(f1, 15));
                CallbackFunction callbackFunction = new CallbackFunction(f1, timedFuture, 6);
                // thenComposeAsync runs CallbackFunction kind 6 on the main-thread executor, so
                // that step and the following ActionConsumer kind 16 run after the fetch has
                // finished.
                future.thenComposeAsync(callbackFunction, ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                        .thenAcceptAsync(new ActionConsumer(f1, 16))
                        .exceptionally(ResponseMapper.logAuditionMusicError);
            } break;
        }
    }
}
