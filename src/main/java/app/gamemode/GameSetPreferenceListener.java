/*
 * Handles a choice among GameSetFragment's game sound radio preferences, whose keys are sound
 * types written as decimal integers. Only a true value is acted on. Type 0 is intercepted when
 * AppConfig2.isEnabled holds or low latency is disabled: it becomes an updateGameSound(..., false)
 * call and the change is refused. In the low-latency case the future's result goes to
 * SetResultHandler. Every other choice unchecks the sibling radio preferences, asks the view model
 * to enable the chosen type and accepts the change. A fragment field that is still null raises
 * UninitializedPropertyAccessException.
 */
package app.gamemode;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.oplus.melody.alive.component.health.module.IndexedConsumer;
import com.oplus.melody.ui.widget.MelodyRadioPreference;

import java.util.concurrent.CompletableFuture;

import app.common2.LogHelper;
import app.utils.AppConfig2;

public final class GameSetPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final GameSetFragment fragment;

    public GameSetPreferenceListener(GameSetFragment gameSetFragment) {
        this.fragment = gameSetFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        GameSetFragment gameSetFragment = this.fragment;
        int index = GameSetFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(gameSetFragment, "this$0");
        // A false or non-Boolean value returns false at once, so the preference keeps its current
        // state.
        if (!(obj instanceof Boolean) || !((Boolean) obj).booleanValue()) {
            return false;
        }
        String key = preference.getKey();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(key, "preference.key");
        // Keys must be decimal integers; any other key throws NumberFormatException here.
        int parseInt = Integer.parseInt(key);
        LogHelper.appendAndLog(LogHelper.newBuilderIntStr("select gameSoundType:", parseInt, " mGameLowLatencyDisabled:"), gameSetFragment.gameLowLatencyDisabled, "GameSetFragment");
        // If neither AppConfig2.isEnabled nor gameLowLatencyDisabled holds, type 0 falls through
        // to the ordinary selection path below.
        if (parseInt == 0) {
            if (AppConfig2.isEnabled(gameSetFragment.requireContext())) {
                String address = gameSetFragment.mAddress;
                if (address == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                    throw null;
                }
                String productId = gameSetFragment.mProductId;
                if (productId != null) {
                    gameSetFragment.updateGameSound(address, productId, false);
                    // Returning false stops the preference from applying the new value; in this
                    // branch the result of updateGameSound is not observed.
                    return false;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mProductId");
                throw null;
            } else if (gameSetFragment.gameLowLatencyDisabled) {
                String address = gameSetFragment.mAddress;
                if (address == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                    throw null;
                }
                String productId = gameSetFragment.mProductId;
                if (productId != null) {
                    CompletableFuture future = gameSetFragment.updateGameSound(address, productId, false);
                    // updateGameSound may return null, and then no result handler is attached.
                    if (future == null) {
                        return false;
                    }
                    // Once the future completes, its result goes to SetResultHandler through
                    // IndexedConsumer.
                    future.thenAccept(new IndexedConsumer(new GameSetFragment.SetResultHandler(gameSetFragment), 11));
                    return false;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mProductId");
                throw null;
            }
        }
        PreferenceGroup preferenceGroup = gameSetFragment.mGameSoundCategory;
        if (preferenceGroup != null) {
            int count = preferenceGroup.getPreferenceCount();
            // The count is read once. Every checked MelodyRadioPreference other than the clicked
            // one is unchecked, which keeps at most one sibling selected besides the clicked
            // preference.
            for (int i = 0; i < count; i++) {
                PreferenceGroup preferenceGroup2 = gameSetFragment.mGameSoundCategory;
                if (preferenceGroup2 != null) {
                    Preference child = preferenceGroup2.getPreference(i);
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(preference, child) && (child instanceof MelodyRadioPreference)) {
                        MelodyRadioPreference melodyRadioPreference = (MelodyRadioPreference) child;
                        if (melodyRadioPreference.isChecked()) {
                            melodyRadioPreference.setChecked(false);
                        }
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mGameSoundCategory");
                    throw null;
                }
            }
            GameSetViewModel gameSetViewModel = gameSetFragment.mGameSetVM;
            if (gameSetViewModel != null) {
                String address = gameSetFragment.mAddress;
                if (address != null) {
                    // Sends the parsed type with enabled set to true; returning true lets the
                    // clicked preference take the new value.
                    gameSetViewModel.setGameSoundTypeEnabled(address, parseInt, true);
                    return true;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAddress");
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mGameSetVM");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mGameSoundCategory");
        throw null;
    }
}
