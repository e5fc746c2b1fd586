/*
 * Pairs a target screen with an int kind for AudioFocusHelper; the class is concrete yet declares
 * no methods, so the interface it implements has no abstract ones.
 */
package audio;

import app.hearing2.AudioFocusHelper;

/**
 * The audio-focus callback that a screen hands to its {@link AudioFocusHelper}: it names the screen
 * (target) that the helper acts on when focus changes.
 */
public final class AudioFocusCallback implements AudioFocusHelper.AudioFocusCallback {
    public final Object target;
    public final int kind;

    public AudioFocusCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
