/*
 * Holds shared Function mappers. GAME_EQ_MAPPER calls the GameEqualizerState constructor on each
 * EarphoneDTO, so every emission yields a new object.
 */
package app.task;

import androidx.arch.core.util.Function;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.melody.equalizer.GameEqualizerState;

/**
 * Mappers that screens apply to the earphone stream.
 */
public final class TaskConstants {
    /** The earphone's game equalizer state. */
    public static final Function<EarphoneDTO, GameEqualizerState> GAME_EQ_MAPPER = GameEqualizerState::new;

    private TaskConstants() {
    }
}
