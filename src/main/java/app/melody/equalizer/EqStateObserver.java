/*
 * Observer for CustomEqFragment with three behaviours chosen by kind. Kind 0 records whether the
 * game mode main switch is on; the default kind syncs the bass engine switch and seek bar with
 * EqualizerSettings. Kind 1 leaves the page when the connection state is not 2. Otherwise it
 * reloads the EQ mode list, maps the device's type to a mode, clears a pending selection that
 * matches, and refreshes the preset list only when something changed.
 */
package app.melody.equalizer;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.config2.ProductInfo;
import app.equalizer.EqRepository;
import app.gamemode.GameModeState;
import app.utils.Logger2;
import predicate.EqFilters;

import java.util.ArrayList;
import java.util.Objects;

public final class EqStateObserver implements Observer {
    public final int kind;
    public final CustomEqFragment owner;

    public EqStateObserver(CustomEqFragment customEqFragment, int i) {
        this.kind = i;
        this.owner = customEqFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // z ends up meaning that a refresh is needed; z2 records whether the mode list was
        // replaced.
        boolean z = true;
        boolean z2 = false;
        switch (this.kind) {
            case 0:
                GameModeState gameModeState = (GameModeState) obj;
                int[] iArr = CustomEqFragment.bandFrequencies;
                Objects.requireNonNull(this.owner);
                this.owner.gameSoundValid = gameModeState.gameModeMainEnabled();
                Logger2.debug("CustomEqFragment", "mGameModeMainEnable changed:" + this.owner.gameSoundValid);
                return;
            case 1:
                CustomEqFragment customEqFragment = this.owner;
                EqualizerInfo equalizerInfo = (EqualizerInfo) obj;
                Objects.requireNonNull(customEqFragment);
                if (equalizerInfo.getConnectionState() != 2) {
                    customEqFragment.exitPage();
                    return;
                }
                ArrayList<ProductInfo.EqMode> loadEqModes = customEqFragment.loadEqModes();
                if (loadEqModes != null) {
                    int modeTypeByProtocolIndex = EqualizerUtils.getModeType(loadEqModes, equalizerInfo.getType(), 0);
                    StringBuilder sb = new StringBuilder();
                    sb.append("onRecommendDataChanged  mClickRecommendType:");
                    sb.append(customEqFragment.selectedEqId);
                    sb.append(" getType:");
                    sb.append(equalizerInfo.getType());
                    sb.append(" eqType:");
                    sb.append(modeTypeByProtocolIndex);
                    Logger2.debug("CustomEqFragment", sb.toString());
                    int i = customEqFragment.selectedEqId;
                    // Continues only when no click is pending (-1) or the device now reports the
                    // clicked type. Otherwise this update changes nothing and the pending
                    // selection is kept.
                    if (i == -1 || i == equalizerInfo.getType()) {
                        customEqFragment.selectedEqId = -1;
                        // Lists are compared by their toString, so a new list that prints the same
                        // counts as unchanged and is not stored.
                        if (customEqFragment.eqModes == null || !TextUtils.equals(loadEqModes.toString(), customEqFragment.eqModes.toString())) {
                            customEqFragment.eqModes = loadEqModes;
                            z2 = true;
                        }
                        // When a non-default mode is active and a custom profile is selected, all EQ
                        // info is re-requested for the device.
                        if (modeTypeByProtocolIndex != 0 && customEqFragment.eqProfiles.stream().filter(EqFilters.SELECTED).findFirst().orElse(null) != null) {
                            Logger2.debug("CustomEqFragment", "onRecommendDataChanged getCustomEq");
                            EqRepository.getInstance().requestAllEqInfo(customEqFragment.macAddress);
                        }
                        // Refresh when either the mode or the mode list changed
                        if (customEqFragment.currentEqMode != modeTypeByProtocolIndex) {
                            customEqFragment.currentEqMode = modeTypeByProtocolIndex;
                        } else {
                            z = z2;
                        }
                        if (z) {
                            customEqFragment.refreshPresetList();
                        }
                    }
                }
                return;
            default:
                CustomEqFragment customEqFragment2 = this.owner;
                EqualizerSettings bassEngineState = (EqualizerSettings) obj;
                int[] iArr2 = CustomEqFragment.bandFrequencies;
                Objects.requireNonNull(customEqFragment2);
                // While connected, the seek bar is enabled only when the engine is on. When
                // disconnected, both controls are disabled and the switch keeps its current
                // checked state.
                if (bassEngineState.isConnected()) {
                    customEqFragment2.bassEngineSwitch.setEnabled(true);
                    customEqFragment2.bassEngineSwitch.setChecked(bassEngineState.bassEngineOpened());
                    customEqFragment2.bassEngineSeekBar.setEnabled(bassEngineState.bassEngineOpened());
                    return;
                }
                customEqFragment2.bassEngineSwitch.setEnabled(false);
                customEqFragment2.bassEngineSeekBar.setEnabled(false);
                return;
        }
    }
}
