/*
 * LiveData observer that CustomEqFragment uses for two streams, chosen by kind. Kind 0 takes a
 * GameModeVO and sets bassEngineReady true unless its status is 1. Any other kind takes a
 * GameEqualizerState and sets the game EQ switch's checked state from it. The cast in onChanged
 * must match the stream the observer was registered on.
 */
package app.melody.equalizer;

import androidx.lifecycle.Observer;

import app.gamemode.GameModeVO;
import app.utils.Logger2;

import java.util.Objects;

public final class EqSettingsObserver implements Observer {
    public final int kind;
    public final CustomEqFragment owner;

    public EqSettingsObserver(CustomEqFragment customEqFragment, int i) {
        this.kind = i;
        this.owner = customEqFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                GameModeVO gameModeVO = (GameModeVO) obj;
                int[] iArr = CustomEqFragment.bandFrequencies;
                Objects.requireNonNull(this.owner);
                this.owner.bassEngineReady = gameModeVO.getStatus() != 1;
                Logger2.debug("CustomEqFragment", "mLowLatencyDisabled changed:" + this.owner.bassEngineReady);
                return;
            default:
                CustomEqFragment customEqFragment = this.owner;
                GameEqualizerState gameEqualizerState = (GameEqualizerState) obj;
                customEqFragment.gameEqSwitch.setChecked(gameEqualizerState.gameEqualizerEnabled());
                return;
        }
    }
}
