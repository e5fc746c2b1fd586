/*
 * Runs one of seven small actions chosen by type, each taking a single target object and a
 * boolean. Type 0 sends the host's manual-occupy and music-active state to an earphone address.
 * Types 1, 2 and 4 pass the flag to a controller's updateState, and type 3 swaps a tone preview
 * icon between play and pause. Type 5 enables or disables the game sound options, and any other
 * type sets a switch view. Fields are final and set once, so each instance performs one fixed
 * action each time it runs.
 */
package app.triangle.sync;

import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.autoswitch.ExpandableCardController;
import app.gamemode.GameSetFragment;
import obtatix.ObtaTixDetailFragment;
import settings.ToggleHandler;
import app.state.ZendeDexController;
import app.utils.AppContext;
import utils.AudioHelper;
import app.utils.Logger2;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodyPreference;
import com.oplus.melody.ui.widget.MelodyRadioPreference;

import control.SwitchStateController;

import app.common.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MultiActionRunnable implements Runnable {
    public final int type;
    public final boolean flag;

    /**
     * Cast in run to the type each case expects: an address String, a controller or a fragment.
     */
    public final Object target;

    public MultiActionRunnable(Object target, boolean flag, int type) {
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Loop counter, used only by type 5.
        int index = 0;
        switch (this.type) {
            case 0:
                boolean isManual = this.flag;
                String address = (String) this.target;
                Bundle bundle = new Bundle();
                // Booleans travel as ints in the Bundle: 1 for true, 0 for false.
                bundle.putInt("param_host_triangle_is_occupy_manual", isManual ? 1 : 0);
                AudioManager audioManager = AudioHelper.getInstance().audioManager;
                int isMusicActive = 1;
                // Music counts as inactive when no AudioManager is available, so a missing manager
                // sends 0 rather than failing.
                if (audioManager == null || !audioManager.isMusicActive()) {
                    isMusicActive = 0;
                }
                bundle.putInt("param_host_triangle_is_music_active", isMusicActive);
                Logger2.debug("SyncExecutor", "syncHostIsOccupyManual isManual = " + isManual + ", isMusicActive = " + (isMusicActive != 0));
                // The bundle is addressed to the earphone by its address.
                ToastUtils.sendBundle(AppContext.context, address, bundle);
                return;
            case 1:
                ExpandableCardController.updateState((ExpandableCardController) this.target, this.flag);
                return;
            case 2:
                ToggleHandler.updateState((ToggleHandler) this.target, this.flag);
                return;
            case 3:
                boolean showPlayIcon = this.flag;
                ObtaTixDetailFragment obtaTixDetailFragment = (ObtaTixDetailFragment) this.target;
                // Throws if the fragment is null, before any view is touched.
                Intrinsics.checkNotNullParameter(obtaTixDetailFragment, "this$0");
                // true shows the play icon and false the pause icon. An unset mTonePreviewPlay
                // throws an uninitialized-property exception instead of being skipped.
                if (showPlayIcon) {
                    AppCompatImageView playView = obtaTixDetailFragment.mTonePreviewPlay;
                    if (playView != null) {
                        playView.setImageResource(R.drawable.melody_ui_personal_dress_tone_icon_play);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTonePreviewPlay");
                        throw null;
                    }
                } else {
                    AppCompatImageView pauseView = obtaTixDetailFragment.mTonePreviewPlay;
                    if (pauseView != null) {
                        pauseView.setImageResource(R.drawable.melody_ui_personal_dress_tone_icon_pause);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTonePreviewPlay");
                        throw null;
                    }
                }
            case 4:
                SwitchStateController.updateState((SwitchStateController) this.target, this.flag);
                return;
            case 5:
                GameSetFragment gameSoundFragment = (GameSetFragment) this.target;
                boolean enabled = this.flag;
                Intrinsics.checkNotNullParameter(gameSoundFragment, "this$0");
                // The group is checked once before the loop, and each pass rereads
                // mGameSoundCategory and throws if it is null.
                PreferenceGroup preferenceGroup = gameSoundFragment.mGameSoundCategory;
                if (preferenceGroup != null) {
                    // The count is read once, so items added during the loop are not visited.
                    int count = preferenceGroup.getPreferenceCount();
                    while (index < count) {
                        PreferenceGroup preferenceGroup2 = gameSoundFragment.mGameSoundCategory;
                        if (preferenceGroup2 != null) {
                            Preference radioItem = preferenceGroup2.getPreference(index);
                            // Each item is checked against both preference types and enabled or
                            // disabled for each type it matches. Items of neither type are left as
                            // they are.
                            MelodyRadioPreference melodyRadioPreference = radioItem instanceof MelodyRadioPreference ? (MelodyRadioPreference) radioItem : null;
                            if (melodyRadioPreference != null) {
                                melodyRadioPreference.setEnabled(enabled);
                            }
                            PreferenceGroup preferenceGroup3 = gameSoundFragment.mGameSoundCategory;
                            if (preferenceGroup3 != null) {
                                Preference item = preferenceGroup3.getPreference(index);
                                MelodyPreference melodyPreference = item instanceof MelodyPreference ? (MelodyPreference) item : null;
                                if (melodyPreference != null) {
                                    melodyPreference.setEnabled(enabled);
                                }
                                // index advances only here, after both checks have run.
                                index++;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mGameSoundCategory");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mGameSoundCategory");
                            throw null;
                        }
                    }
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mGameSoundCategory");
                    throw null;
                }
            default:
                ZendeDexController zendeDexController = (ZendeDexController) this.target;
                boolean state = this.flag;
                Intrinsics.checkNotNullParameter(zendeDexController, "this$0");
                // The switch is set to the opposite of the flag: true unchecks it and false checks
                // it.
                zendeDexController.switchView.setChecked(!state);
                return;
        }
    }

    /**
     * Sets the same fields as the other constructor with the flag before the target; the argument
     * order only selects the overload.
     */
    public MultiActionRunnable(boolean flag, Object target, int type) {
        this.type = type;
        this.flag = flag;
        this.target = target;
    }
}
