package com.oplus.melody.common.widget.transparentvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import player.MovieErrorListener;
import player.MoviePreparedListener;
import player.VideoCompletionListener;

/**
 * A see-through view that plays a movie file (the dress preview animation) on a texture, with a
 * media player it owns. {@link #playState}: 0 idle, 2 preparing, 3 prepared, 4 playing,
 * 5 completed, 8 failed; the player's listeners set 3, 5 and 8.
 */
public class AlphaMovieView extends TextureView implements TextureView.SurfaceTextureListener {
    public int playState = 0;
    /** The value the future of {@link #play(File)} completes with once the movie is prepared. */
    public Object preparedResult;
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AlphaMovieView(Context context) {
        super(context);
        setOpaque(false);
        setSurfaceTextureListener(this);
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this, 0));
        mediaPlayer.setOnErrorListener(new MovieErrorListener(this));
    }

    /** Loads the movie file; the future completes once it is prepared, or fails if it can't be read. */
    public CompletableFuture<Void> play(File file) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnPreparedListener(new MoviePreparedListener(this, future));
            playState = 2;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            playState = 8;
            future.completeExceptionally(e);
        }
        return future;
    }

    /** Starts the prepared movie at the given millisecond; fails when nothing is prepared. */
    public CompletableFuture<Void> playFrom(int position) {
        if (playState < 3 || playState == 8) {
            CompletableFuture<Void> failed = new CompletableFuture<>();
            failed.completeExceptionally(new IllegalStateException("movie not prepared, state " + playState));
            return failed;
        }
        mediaPlayer.seekTo(position);
        playVideo();
        return CompletableFuture.completedFuture(null);
    }

    /** Starts (or resumes) the prepared movie. */
    public void playVideo() {
        if (playState >= 3 && playState != 8) {
            mediaPlayer.start();
            playState = 4;
        }
    }

    public boolean isPlaying() {
        return playState == 4 && mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /**
     * The view leaves its window with its page (the detail page's fragment and the custom dress page
     * make a new one each time): a player without a surface is released here, one with a surface as
     * the surface goes just after (onSurfaceTextureDestroyed).
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getSurfaceTexture() == null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mediaPlayer.setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mediaPlayer.setSurface(null);
        mediaPlayer.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
