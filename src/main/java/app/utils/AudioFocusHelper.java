/*
 * Keeps one process-wide instance holding a single media focus request, so requestFocus and
 * abandonFocus always pass the same object. The system pairs the release with the grant by that
 * object. Calls should come in that order around a sound.
 */
package app.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * The audio focus of the app's own sounds (the control guide's samples): taken as media focus
 * before a sound starts, given back when the player is released.
 */
public final class AudioFocusHelper {
    private static final AudioFocusHelper INSTANCE = new AudioFocusHelper();

    /**
     * abandonAudioFocusRequest matches on this request object, which is why it is built once and
     * kept final.
     */
    private final AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            .build();

    private AudioFocusHelper() {
    }

    public static AudioFocusHelper getInstance() {
        return INSTANCE;
    }

    public void requestFocus() {
        audioManager().requestAudioFocus(focusRequest);
    }

    public void abandonFocus() {
        audioManager().abandonAudioFocusRequest(focusRequest);
    }

    private static AudioManager audioManager() {
        // Looked up on every call; it needs AppContext.context assigned, or it throws
        // NullPointerException.
        return (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
    }
}
