/*
 * A preference row that plays a video on a TextureView. Two things arrive independently and in
 * either order: the surface, when the texture becomes available, and the player, from loadVideo.
 * Whichever arrives second connects them. The player created in loadVideo has its start left to
 * PlayerPreparedListener. The player is released when the video is reloaded or the preference is
 * detached, and the surface is dropped when its texture is destroyed.
 */
package com.oplus.melody.ui.component.detail.zenmode.main;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ixlalor.twspods.R;

import java.io.File;

import app.utils.Logger2;
import melody.ui.fragment.PlayerPreparedListener;

/**
 * The zen mode screen's guide row: the guide video of the device's zen mode resources, looping
 * above the row's title and summary. ZenModeFragment hands it the video file; the player starts
 * once prepared (PlayerPreparedListener 0).
 */
public class ZenModeVideoTextPreference extends Preference implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ZenModeVideoTextPreference";
    public MediaPlayer mediaPlayer;
    public File videoFile;
    private Surface surface;

    public ZenModeVideoTextPreference(Context context) {
        // Passes null attributes to the other constructor so the layout resource is set on both
        // paths.
        this(context, null);
    }

    public ZenModeVideoTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.melody_ui_preference_zen_mode_video_text);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextureView videoView = (TextureView) holder.findViewById(R.id.zen_mode_guide_video);
        videoView.setSurfaceTextureListener(this);
        // A texture that is already available does not call a newly set listener, so the available
        // callback is run here by hand. The surface null check stops a rebind from creating a
        // second Surface for a texture that is already wrapped.
        if (videoView.isAvailable() && surface == null) {
            onSurfaceTextureAvailable(videoView.getSurfaceTexture(), videoView.getWidth(), videoView.getHeight());
        }
    }

    /** Prepares a player for the file; a null or missing file leaves the row without video. */
    public void loadVideo(File file) {
        // The previous player is freed first, so each load owns at most one player, and a failed
        // load leaves none.
        release();
        if (file == null || !file.isFile()) {
            Logger2.w(TAG, "loadVideo: no video file");
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.setOnPreparedListener(new PlayerPreparedListener(this, 0));
            // If the texture is not ready yet, the player is left without output, and
            // onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            // prepareAsync returns at once. Preparing finishes in the background and then calls
            // the listener set above.
            player.prepareAsync();
            // The field is assigned only after every setup call succeeds, so it never holds a
            // player whose setup threw.
            mediaPlayer = player;
        } catch (Exception e) {
            Logger2.e(TAG, "loadVideo", e);
            // A player whose setup failed is freed here, because the field never took it.
            player.release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDetached() {
        // Frees the player before the base class detaches, so it does not keep decoding for a row
        // that is gone.
        release();
        super.onDetached();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The Surface is kept so that a player loaded later can be attached without waiting for
        // another callback.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player's output is detached first, so it never draws into a texture that is about to
        // be freed.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        // Cleared so that the next bind or availability callback wraps the new texture.
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
