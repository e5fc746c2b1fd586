/*
 * Handles MediaPlayer's prepared callback in one of two ways, chosen by type. With 0, target is a
 * ZenModeVideoTextPreference whose player is started and set to loop. Any other value treats
 * target as a CompletableFuture and completes it with the prepared player's audio session id, so a
 * waiting caller gets the id only after preparation has finished.
 */
package melody.ui.fragment;

import android.media.MediaPlayer;

import app.hearing2.HearingEnhancementDetectCompleteFragment;

import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeVideoTextPreference;

import java.util.concurrent.CompletableFuture;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final int type;
    public final Object target;

    public PlayerPreparedListener(Object object, int in) {
        this.type = in;
        this.target = object;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (type) {
            case 0:
                ZenModeVideoTextPreference zenModeVideoTextPreference = (ZenModeVideoTextPreference) target;
                zenModeVideoTextPreference.mediaPlayer.start();
                zenModeVideoTextPreference.mediaPlayer.setLooping(true);
                return;
            default:
                CompletableFuture completableFuture = (CompletableFuture) target;
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                // If the future was already completed, complete returns false and this id is
                // discarded.
                completableFuture.complete(Integer.valueOf(mediaPlayer.getAudioSessionId()));
                return;
        }
    }
}
