/*
 * Pauses a video animation view when audio focus is lost. Gaining focus is ignored, so nothing
 * here resumes playback.
 */
package app.widget;

import android.media.AudioManager;

import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MelodyVideoAnimationView view;

    public AudioFocusListener(MelodyVideoAnimationView view) {
        this.view = view;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        MelodyVideoAnimationView view = this.view;
        // Any loss of audio focus, transient or permanent, pauses the video.
        if (focusChange == -3 || focusChange == -2 || focusChange == -1) {
            // Even the duck case (-3), where quieter playback could continue, pauses.
            view.pause();
        }
    }
}
