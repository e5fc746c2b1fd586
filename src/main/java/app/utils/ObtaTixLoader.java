/*
 * Shared singleton holding at most one MediaPlayer with a small state number. Callers stop() the
 * old sound, then setPlayer the new one, which marks it preparing (1). The player's prepared
 * callback calls onPrepared, which moves to playing (2) and starts it, or to paused (3). pause
 * moves 2 to 3. stop and release clear back to 0 and release the player.
 */
package app.utils;

import android.media.MediaPlayer;

/**
 * The app's one sound player: the sound samples of WelleVelSoundController and the tone preview of
 * the dress detail page (TonePreviewCallback) hand it their MediaPlayer, so that a new sound always
 * stops the one before. {@link #state} is 1 while the player prepares, 2 while it plays and 3 while
 * it is paused (only a paused player is started again); 0 means no sound.
 */
public final class ObtaTixLoader {
    private static final String TAG = "MelodyMediaPlayer";

    public static final ObtaTixLoader instance = new ObtaTixLoader();

    /** The player of the current sound, if any. */
    private MediaPlayer player;
    private int state;

    private ObtaTixLoader() {
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /** A new player is preparing: the caller stopped the previous one first. */
    public void setPlayer(MediaPlayer player) {
        this.player = player;
        // Setting null resets state to 0, so the two fields never disagree about there being a
        // sound.
        this.state = player == null ? 0 : 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** True while a sound prepares or plays. */
    public boolean isRunning() {
        // A paused player (3) is active but not running.
        return player != null && (state == 1 || state == 2);
    }

    /** True while there is a player that has not been stopped. */
    public boolean isActive() {
        return player != null && state != 0;
    }

    /** The prepared listener of the player: starts it at once when {@code start} is set, else leaves it paused. */
    public void onPrepared(MediaPlayer mediaPlayer, boolean start) {
        // A late prepared callback from a player that has since been replaced is ignored, so an
        // old sound cannot start over a newer one.
        if (mediaPlayer != player) {
            return;
        }
        if (start) {
            state = 2;
            startPlayer(mediaPlayer);
        } else {
            state = 3;
        }
    }

    /**
     * start on a player in the wrong state throws IllegalStateException. It is logged and not
     * rethrown.
     */
    public static void startPlayer(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "start error: ", e);
        }
    }

    /** Pauses a playing sound; resumePlay starts it again. */
    public void pause() {
        // Only a playing sound is paused. If pause throws, state stays 2.
        if (player != null && state == 2) {
            try {
                player.pause();
                state = 3;
            } catch (IllegalStateException e) {
                Logger2.error(TAG, "pause error: ", e);
            }
        }
    }

    /** Stops the current sound and frees its player. */
    public void stop() {
        MediaPlayer current = player;
        // The fields are cleared before the player is touched, so isRunning and isActive are false
        // even if stop throws. release still runs after the logged exception.
        player = null;
        state = 0;
        if (current != null) {
            try {
                current.stop();
            } catch (IllegalStateException e) {
                Logger2.verbose(TAG, "stop: player not started");
            }
            current.release();
        }
    }

    /** Releases the player, if one is left. */
    public void release() {
        stop();
    }
}
