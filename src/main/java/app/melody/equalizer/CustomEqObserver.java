/*
 * Serves three observed streams of the custom equalizer screen and picks a handler from the type
 * it was built with: 0 for game sound state, 1 for the list of custom EQ profiles, and any other
 * value for the bass engine range and level. Each branch casts the new value to the type its
 * stream carries and writes the result into fields of the shared fragment. A fragment therefore
 * needs one instance per stream, each with the matching type. The profile branch may also ask the
 * EQ repository to reload the mode for the device, and then redraws the profile list.
 */
package app.melody.equalizer;

import androidx.lifecycle.Observer;

import com.garberex.appcompat.seekbar.COUISeekBar;
import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.ui.widget.MelodyBassEngineSeekBarPreference;

import app.equalizer.BassEngineValue;
import app.equalizer.EqRepository;
import app.equalizer.EqSettings;
import predicate.EqFilters;
import app.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class CustomEqObserver implements Observer {
    /**
     * Chooses the branch in onChanged and is fixed at construction; pairing it with the wrong
     * stream makes the cast in that branch throw ClassCastException.
     */
    public final int type;
    public final CustomEqFragment fragment;

    public CustomEqObserver(CustomEqFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                CustomEqFragment fragment = this.fragment;
                GameSoundInfo info = (GameSoundInfo) obj;
                // Any nonzero select type counts as game EQ on, and zero counts as off.
                fragment.gameEqEnabled = info.getSelectType() != 0;
                Logger2.d("CustomEqFragment", "selectGameType changed:" + info.getSelectType());
                return;
            }
            case 1: {
                CustomEqFragment fragment = this.fragment;
                List<EqSettings> list = (List<EqSettings>) obj;
                Logger2.d("CustomEqFragment", "onCustomDataChanged list:" + list);
                if (list != null) {
                    // Drop entries the user has already deleted locally
                    if (!fragment.deletedEqs.isEmpty()) {
                        // Iterates over a copy so that removing from list does not throw
                        // ConcurrentModificationException. The incoming list itself is changed,
                        // and matching relies on the equals of EqSettings through contains and
                        // remove.
                        for (EqSettings eq : new ArrayList<>(list)) {
                            if (fragment.deletedEqs.contains(eq)) {
                                list.remove(eq);
                                Logger2.w("CustomEqFragment",
                                        "onCustomDataChanged remove from delete list, info: " + eq);
                            }
                        }
                    }
                    // Takes the first entry that passes the SELECTED filter; if none passes, eqId
                    // is -1.
                    EqSettings selected = list.stream().filter(EqFilters.SELECTED).findFirst().orElse(null);
                    int eqId;
                    if (selected != null) {
                        eqId = selected.getEqId();
                    } else {
                        eqId = -1;
                    }
                    int clickRecommendType = fragment.selectedEqId;
                    // While selectedEqId holds a pending id, updates that do not show that id as
                    // selected are skipped and the fragment keeps its current list. For example,
                    // with 5 pending, an update selecting 3 is ignored, while one selecting 5
                    // clears the pending id and is applied.
                    if (clickRecommendType != -1 && clickRecommendType != eqId) {
                        Logger2.d("CustomEqFragment",
                                "onCustomDataChanged mClickRecommendType:" + fragment.selectedEqId + " selectId:" + eqId + " return");
                    } else {
                        fragment.selectedEqId = -1;
                        fragment.eqProfiles = list;
                        boolean hasSelected = false;
                        for (EqSettings eq : list) {
                            if (eq.getIsSelected() == 1) {
                                // editingEq is filled only while the name or adjust dialog is
                                // showing and nothing is being edited yet, so an editingEq that is
                                // already set is never replaced here.
                                if ((fragment.editNameShowing || fragment.adjustDialogShowing) && fragment.editingEq == null) {
                                    fragment.editingEq = eq;
                                    Logger2.d("CustomEqFragment",
                                            "onCustomDataChanged assignment mAdjustEqInfo " + eq.getEqId());
                                }
                                hasSelected = true;
                            }
                        }
                        // A reload is requested when a selected profile exists while currentEqMode
                        // is nonzero, or when no profile is selected while currentEqMode is zero.
                        // When neither holds, only the list is refreshed.
                        if (hasSelected && fragment.currentEqMode != 0) {
                            Logger2.d("CustomEqFragment", "onCustomDataChanged getRecommendEq");
                            EqRepository.getInstance().requestEqMode(fragment.macAddress);
                        }
                        if (!hasSelected && fragment.currentEqMode == 0) {
                            Logger2.d("CustomEqFragment", "onCustomDataChanged getRecommendEq2");
                            EqRepository.getInstance().requestEqMode(fragment.macAddress);
                        }
                        fragment.refreshCustomEqList();
                    }
                }
                return;
            }
            default: {
                CustomEqFragment fragment = this.fragment;
                BassEngineValue value = (BassEngineValue) obj;
                Logger2.i("CustomEqFragment",
                        "bassEngine value " + value.getMinValue() + " " + value.getMaxValue() + " " + value.getCurrentValue());
                // The seek bar is zero-based and scaled. Its max is (max - min) * scale and its
                // progress is (current - min) * scale. For example, min -3, max 3 and scale 10
                // give a max of 60, and a current of 0 gives a progress of 30.
                fragment.bassEngineSeekBar.minValue = value.getMinValue();
                fragment.bassEngineSeekBar.maxValue = value.getMaxValue();
                MelodyBassEngineSeekBarPreference preference = fragment.bassEngineSeekBar;
                int max = preference.seekBarMax = (value.getMaxValue() - value.getMinValue()) * preference.scale;
                COUISeekBar seekBar = preference.seekBar;
                // The widget can be null; the values stay in the preference fields either way.
                if (seekBar != null) {
                    seekBar.setMax(max);
                }
                MelodyBassEngineSeekBarPreference preference2 = fragment.bassEngineSeekBar;
                int progress = (value.getCurrentValue() - value.getMinValue()) * preference2.scale;
                // The widget is only updated when the scaled progress differs from the stored one.
                if (progress != preference2.progress) {
                    preference2.progress = progress;
                    COUISeekBar seekBar2 = preference2.seekBar;
                    if (seekBar2 != null) {
                        seekBar2.setProgress(progress);
                    }
                }
                return;
            }
        }
    }
}
