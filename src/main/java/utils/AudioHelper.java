/*
 * A lazily created single holder of the system AudioManager, built from the shared
 * AppContext.context on the first getInstance call.
 */
package utils;

import android.content.Context;
import android.media.AudioManager;

import app.utils.AppContext;

/**
 * Holds the system audio service for the parts that ask whether music is playing.
 */
public final class AudioHelper {
    /**
     * volatile is what makes the double-checked locking below correct: other threads see either
     * null or a fully built instance, never a half-constructed one.
     */
    private static volatile AudioHelper instance;
    /** Null where the system offers no audio service. */
    public final AudioManager audioManager;

    private AudioHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioHelper getInstance() {
        if (instance == null) {
            synchronized (AudioHelper.class) {
                // This second check runs inside the lock. A thread that waited while another
                // created the instance finds it set and does not build a second one.
                if (instance == null) {
                    instance = new AudioHelper(AppContext.context);
                }
            }
        }
        return instance;
    }
}
