/*
 * Drives one MediaPlayer that renders into this view's surface texture. A load waits on
 * surfaceTextureFuture and then prepares the uri, and FutureChainFunction chains on the prepared
 * future within a bounded number of attempts. play, pause and seekTo act on the prepared player.
 * releasePlayer drops the surface and audio focus, and the player can be used again afterwards.
 * Each load and each seek installs fresh listeners on the shared player, so a callback is tied
 * only to the future of the latest call.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import app.executor.MelodyException;
import app.hearing2.FutureChainFunction;
import app.hearing2.MediaErrorListener;
import app.hearing2.MultiTaskConsumer;
import app.widget.AudioFocusListener;
import app.widget.SeekCompleteCallback;
import app.widget.SurfaceListener;
import app.widget.VideoPreparedListener;
import app.widget.VideoSizeListener;
import player.VideoCompletionListener;

/**
 * Plays a video animation (the detection and dress backgrounds) on a TextureView with a
 * MediaPlayer. The surface, prepare, error, size, seek and completion steps run through the
 * listener classes beside their callers (SurfaceListener, MultiTaskConsumer, MediaErrorListener ...).
 */
public class MelodyVideoAnimationView extends TextureView {
    /** Read by the listeners only to have this class initialised. */
    public static int initState = 0;
    public static final int DEFAULT_STATE = 0;
    /** Loads are retried while the prepared uri differs from the requested one, up to this count. */
    private static final int MAX_LOAD_ATTEMPTS = 3;

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /** Set for videos that carry sound; only then is audio focus requested. */
    public AudioAttributes audioAttributes;
    public Surface surface;
    /** Completed by SurfaceListener with the first available surface texture. */
    public CompletableFuture<SurfaceTexture> surfaceTextureFuture = new CompletableFuture<>();
    public VideoCompletionCallback videoCompletionCallback;
    private final AudioFocusListener mAudioFocusListener = new AudioFocusListener(this);

    /** Told when the video reaches its end. */
    public interface VideoCompletionCallback {
    }

    /** The animation callbacks of a screen that shows this view. */
    public interface AnimationListener extends VideoCompletionCallback {
    }

    public MelodyVideoAnimationView(Context context) {
        this(context, null);
    }

    public MelodyVideoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setSurfaceTextureListener(new SurfaceListener(this));
        // The size and completion listeners are set once here; the prepared, error and seek
        // listeners are replaced on each call below.
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this, 1));
    }

    /** Prepares the video of the given file. */
    public CompletableFuture<Uri> prepareVideo(File file) {
        // Starts at attempt 0, so with MAX_LOAD_ATTEMPTS of 3, attempts 0, 1 and 2 may run.
        return loadVideoUri(Uri.fromFile(file), 0);
    }

    /**
     * Prepares the player with the uri once the surface is available; the future completes with the
     * prepared uri.
     */
    public CompletableFuture<Uri> loadVideoUri(Uri uri, int attempt) {
        // Attempt 3 or above returns a future that has already failed with a MelodyException
        // naming the uri, and the player is left untouched.
        if (attempt >= MAX_LOAD_ATTEMPTS) {
            CompletableFuture<Uri> failed = new CompletableFuture<>();
            failed.completeExceptionally(MelodyException.newException("load video failed " + uri));
            return failed;
        }
        CompletableFuture<Uri> prepared = new CompletableFuture<>();
        // Replacing these listeners on the shared player means an earlier load's future is no
        // longer the one these callbacks complete.
        mediaPlayer.setOnPreparedListener(new VideoPreparedListener(System.nanoTime(), prepared, uri));
        mediaPlayer.setOnErrorListener(new MediaErrorListener(this, prepared, 1));
        // Runs only once a surface texture is known; if the future is already complete, thenAccept
        // runs the consumer at once on this thread.
        surfaceTextureFuture.thenAccept(new MultiTaskConsumer(this, uri, prepared, 1));
        // The prepared uri and this attempt number pass to FutureChainFunction, and its result is
        // what the caller receives.
        return prepared.thenCompose(new FutureChainFunction(this, uri, attempt, 1));
    }

    public void play() {
        // Focus is requested only for videos with sound; the result of the request is ignored, and
        // playback starts either way.
        if (audioAttributes != null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        mediaPlayer.start();
    }

    public void pause() {
        // Skipping the call when nothing is playing keeps pause out of player states where
        // MediaPlayer does not accept it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /** Seeks to the given millisecond; the future completes with it once the seek is done. */
    public CompletableFuture<Integer> seekTo(int millis) {
        CompletableFuture<Integer> future = new CompletableFuture<>();
        // Each seek replaces the listener, so of overlapping seeks only the last future is tied to
        // the callback.
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteCallback(System.nanoTime(), future, millis));
        mediaPlayer.seekTo(millis);
        return future;
    }

    /** Stops playback and drops the surface; the player can be prepared again. */
    public void release() {
        // reset returns the player to its idle state without releasing it, which is why
        // prepareVideo can be called again.
        mediaPlayer.reset();
        releasePlayer();
    }

    /** Releases the output surface when the texture goes away. */
    public void releasePlayer() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mAudioFocusListener);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // A fresh, incomplete future makes later loads wait for the next surface texture instead
        // of using the released one.
        surfaceTextureFuture = new CompletableFuture<>();
    }
}
