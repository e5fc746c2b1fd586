/*
 * Reduces the record's game equalizer status to a final flag at construction; any status but 1,
 * such as 0 or 2, reads as disabled.
 */
package app.melody.equalizer;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * Whether the earphone's game equalizer is on (status exactly 1).
 */
public class GameEqualizerState extends ObjectCopier {
    private final boolean enabled;

    public GameEqualizerState(EarphoneDTO earphone) {
        this.enabled = earphone.getGameEqualizerStatus() == 1;
    }

    public boolean gameEqualizerEnabled() {
        return this.enabled;
    }
}
