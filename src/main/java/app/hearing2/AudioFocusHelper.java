package app.hearing2;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Abandons the stored focusRequest, and for permanent focus loss stops audition on the callback's
 * target fragment.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public AudioManager audioManager;
    public AudioFocusCallback callback;
    public final Object lock = new Object();
    public AudioFocusRequest focusRequest;
    public void abandonFocus() {
        if(audioManager!=null)
            audioManager.abandonAudioFocusRequest(focusRequest);
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioFocusCallback audioFocusCallback = this.callback;
        if (audioFocusCallback != null) {
            // Assumes the callback is an audio.AudioFocusCallback whose target is the detect complete
            // fragment; any other type fails the cast.
            HearingEnhancementDetectCompleteFragment fragment =
                    (HearingEnhancementDetectCompleteFragment) ((audio.AudioFocusCallback) audioFocusCallback).target;
            // focus permanently lost
            if (focusChange == -1) {
                fragment.stopAudition();
            }
        }
    }
    public interface AudioFocusCallback {
    }
}
