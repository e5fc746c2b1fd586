/*
 * Adapts three different completion handlers to one raw BiConsumer, choosing the behaviour from
 * the integer type given at construction. Type 0 hands the pair to TimedFuture.complete on the
 * target future as a value and a Throwable. Type 1 treats the target as a BluetoothReceiveDto and
 * copies each feature switch status from its DeviceInfo into the EarphoneState passed as the
 * second argument. Any other type reports success or failure to the target fragment's controller.
 * Because the interface is raw, every argument is cast inside accept, so a mismatch between type,
 * target and arguments shows up as a ClassCastException only when accept runs.
 */
package app.network2;

import concurrent.TimedFuture;
import app.zaldario.ControlBaseFragment;
import app.utils.Logger2;

import bluetooth.bridge.BluetoothReceiveDto;

import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.EarphoneState;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import util.CollectionUtils;

public final class CallbackConsumer implements BiConsumer {
    /**
     * Selects the branch of accept; 0 and 1 are special, and every other value falls to the
     * default fragment branch.
     */
    public final int type;
    /**
     * The object the callback acts on; its required class depends on type: a TimedFuture, a
     * BluetoothReceiveDto or a ControlBaseFragment.
     */
    public final Object target;

    public CallbackConsumer(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object first, Object second) {
        switch (this.type) {
            case 0:
                // first becomes the future's value and second its failure; a null second casts
                // fine, while a non-Throwable second throws ClassCastException before the future
                // is touched.
                TimedFuture.complete((TimedFuture) this.target, first, (Throwable) second);
                return;
            case 1:
                // The DTO's data must itself be a DeviceInfo, and the second argument must be the
                // EarphoneState that receives the statuses.
                BluetoothReceiveDto bluetoothReceiveDto = (BluetoothReceiveDto) this.target;
                DeviceInfo deviceInfo = (DeviceInfo) first;
                EarphoneState earphoneState = (EarphoneState) second;
                AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
                // Each entry is handled on its own; a later entry with the same feature type
                // overwrites the status an earlier one set, since every branch just calls a
                // setter.
                for (FeatureSwitchInfo featureSwitchInfo : (List<FeatureSwitchInfo>) CollectionUtils.nullToEmpty(((DeviceInfo) bluetoothReceiveDto.getData()).getFeatureSwitchInfo())) {
                    // Every entry, a null one included, is logged before its type is checked.
                    Logger2.debug("EarphoneRepository", "refreshSwitch, featureSwitchInfo = " + featureSwitchInfo);
                    // A null entry fails this test and every nested test below, since each one
                    // starts with featureSwitchInfo == null, so it reaches the final continue and
                    // changes nothing.
                    if (featureSwitchInfo != null && featureSwitchInfo.getFeatureType() == 4) {
                        // Type 4 is tested first and handled outside the nested chain.
                        earphoneState.setWearDetectionStatus(featureSwitchInfo.getStatus());
                    } else if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 9) {
                        if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 12) {
                            if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 11) {
                                if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 13) {
                                    if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 19) {
                                        if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 17) {
                                            if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 24) {
                                                if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 15) {
                                                    if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 23) {
                                                        if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 21) {
                                                            if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 20) {
                                                                if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 25) {
                                                                    if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 22) {
                                                                        if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 6) {
                                                                            if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 28) {
                                                                                if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 29) {
                                                                                    if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 27) {
                                                                                        if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 35) {
                                                                                            if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 34) {
                                                                                                if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 36) {
                                                                                                    if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 30) {
                                                                                                        if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 33) {
                                                                                                            if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 39) {
                                                                                                                // Type 40 is the last one recognised; any type
                                                                                                                // matched nowhere in the chain is skipped without
                                                                                                                // touching the state.
                                                                                                                if (featureSwitchInfo == null || featureSwitchInfo.getFeatureType() != 40) {
                                                                                                                    continue;
                                                                                                                } else {
                                                                                                                    // Runs only when the feature type is 40.
                                                                                                                    earphoneState.setGameModeMainStatus(featureSwitchInfo.getStatus());
                                                                                                                    continue;
                                                                                                                }
                                                                                                            } else {
                                                                                                                // Runs only for feature type 39.
                                                                                                                earphoneState.setGameSoundStatus(featureSwitchInfo.getStatus());
                                                                                                                continue;
                                                                                                            }
                                                                                                        } else {
                                                                                                            // Runs only for feature type 33.
                                                                                                            earphoneState.setGameEqualizerStatus(featureSwitchInfo.getStatus());
                                                                                                            continue;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // Runs only for feature type 30.
                                                                                                        earphoneState.setSaveLogStatus(featureSwitchInfo.getStatus());
                                                                                                        continue;
                                                                                                    }
                                                                                                } else {
                                                                                                    // Runs only for feature type 36.
                                                                                                    earphoneState.setSpineExerciseRemindStatus(featureSwitchInfo.getStatus());
                                                                                                    continue;
                                                                                                }
                                                                                            } else {
                                                                                                // Runs only for feature type 34.
                                                                                                earphoneState.setSpineLiveMonitorStatus(featureSwitchInfo.getStatus());
                                                                                                continue;
                                                                                            }
                                                                                        } else {
                                                                                            // Runs only for feature type 35.
                                                                                            earphoneState.setSpineCervicalStatus(featureSwitchInfo.getStatus());
                                                                                            continue;
                                                                                        }
                                                                                    } else {
                                                                                        // Runs only for feature type 27.
                                                                                        earphoneState.setSpatialSoundStatus(featureSwitchInfo.getStatus());
                                                                                        continue;
                                                                                    }
                                                                                } else {
                                                                                    // Runs only for feature type 29.
                                                                                    earphoneState.setBassEngineStatus(featureSwitchInfo.getStatus());
                                                                                    continue;
                                                                                }
                                                                            } else {
                                                                                // Runs only for feature type 28.
                                                                                earphoneState.setVelriVioStatus(featureSwitchInfo.getStatus());
                                                                                continue;
                                                                            }
                                                                        } else {
                                                                            // Runs only for feature type 6.
                                                                            earphoneState.setGameModeStatus(featureSwitchInfo.getStatus());
                                                                            continue;
                                                                        }
                                                                    } else {
                                                                        // Runs only for feature type 22.
                                                                        earphoneState.setSafeRemindStatus(featureSwitchInfo.getStatus());
                                                                        continue;
                                                                    }
                                                                } else {
                                                                    // Runs only for feature type 25.
                                                                    earphoneState.setVoiceCommandStatus(featureSwitchInfo.getStatus());
                                                                    continue;
                                                                }
                                                            } else {
                                                                // Runs only for feature type 20.
                                                                earphoneState.setVoiceAssistStatus(featureSwitchInfo.getStatus());
                                                                continue;
                                                            }
                                                        } else {
                                                            // Runs only for feature type 21.
                                                            earphoneState.setFreeDialogStatus(featureSwitchInfo.getStatus());
                                                            continue;
                                                        }
                                                    } else {
                                                        // Runs only for feature type 23.
                                                        earphoneState.setLongPowerModeStatus(featureSwitchInfo.getStatus());
                                                        continue;
                                                    }
                                                } else {
                                                    // Runs only for feature type 15.
                                                    earphoneState.setZenModeSwitchStatus(featureSwitchInfo.getStatus());
                                                    continue;
                                                }
                                            } else {
                                                // Runs only for feature type 24.
                                                earphoneState.setHighToneQualityStatus(featureSwitchInfo.getStatus());
                                                continue;
                                            }
                                        } else {
                                            // Runs only for feature type 17.
                                            earphoneState.setObveToSwitchStatus(featureSwitchInfo.getStatus());
                                            continue;
                                        }
                                    } else {
                                        // Runs only for feature type 19.
                                        earphoneState.setHeadsetSoundRecordStatus(featureSwitchInfo.getStatus());
                                        continue;
                                    }
                                } else {
                                    // Runs only for feature type 13.
                                    earphoneState.setClickToTakePicStatus(featureSwitchInfo.getStatus());
                                    continue;
                                }
                            } else {
                                // Runs only for feature type 11.
                                earphoneState.setHearingEnhanceUsageStatus(featureSwitchInfo.getStatus());
                                continue;
                            }
                        } else {
                            // Runs only for feature type 12.
                            earphoneState.setPersonalNoiseStatus(featureSwitchInfo.getStatus());
                            continue;
                        }
                    } else {
                        // Feature type 9 lands here; this arm has no continue, but the loop body
                        // ends right after it, so the effect is the same.
                        earphoneState.setVocalEnhanceStatus(featureSwitchInfo.getStatus());
                    }
                }
                // Leaves accept once the whole list has been applied; the state object is changed
                // in place and nothing is returned.
                return;
            default:
                // Any type other than 0 and 1 ends up here, so the target must be a
                // ControlBaseFragment.
                ControlBaseFragment controlBaseFragment = (ControlBaseFragment) this.target;
                Void result = (Void) first;
                Throwable error = (Throwable) second;
                // A null Throwable counts as success, so onCompleted receives true; any failure
                // passed as second gives false.
                controlBaseFragment.controller.onCompleted(error == null);
                return;
        }
    }
}
