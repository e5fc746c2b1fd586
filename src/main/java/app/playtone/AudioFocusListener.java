/*
 * Listens for audio focus changes for the play-tone state machine; a permanent focus loss (-1,
 * AudioManager.AUDIOFOCUS_LOSS) sends exit_find_mode_state (5) so the tone is stopped.
 */
package app.playtone;

import android.media.AudioManager;

import app.utils.Logger;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final PlayToneStateMachine stateMachine;

    public AudioFocusListener(PlayToneStateMachine playToneStateMachine) {
        this.stateMachine = playToneStateMachine;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        PlayToneStateMachine playToneStateMachine = this.stateMachine;
        Logger.d("PlayToneStateMachine", "onAudioFocusChange focusChange = " + focusChange);
        // Transient losses and regained focus are only logged.
        if (focusChange == -1) {
            playToneStateMachine.sendStateMessage(5);
        }
    }
}
