/*
 * Copies single earphone properties from a DeviceInfo into an EarphoneState, or initialises a
 * health module, through ten shared BiConsumer instances. Each constant fixes an index when it is
 * built, and accept switches on that index to pick one field, so a constant can be handed over
 * wherever a BiConsumer is accepted. Arguments are cast without checks, so passing the wrong types
 * throws ClassCastException. Only the noise-reduction and key-function branches also copy the
 * connection state, and they do so only when they have data to convert.
 */
package app.earphone.state;

import com.oplus.melody.alive.component.health.module.BaseHealthModule;
import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;
import com.oplus.melody.btsdk.protocol.commands.NoiseReductionInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.model.repository.earphone.EarphoneState;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import app.utils.Logger2;
import filters.StreamPredicates;

/**
 * Shared callbacks; the index picks which value is copied from the first argument into the second.
 */
public final class EarphoneStateUpdater implements BiConsumer {
    /**
     * Indexes 0 to 9 match the switch cases one to one; keyFunction's index 9 is handled by the
     * default branch.
     */
    public static final EarphoneStateUpdater initModule = new EarphoneStateUpdater(0);
    public static final EarphoneStateUpdater gameMode = new EarphoneStateUpdater(1);
    public static final EarphoneStateUpdater bindAccount = new EarphoneStateUpdater(2);
    public static final EarphoneStateUpdater spineCalibration = new EarphoneStateUpdater(3);
    public static final EarphoneStateUpdater bonded = new EarphoneStateUpdater(4);
    public static final EarphoneStateUpdater noiseReduction = new EarphoneStateUpdater(5);
    public static final EarphoneStateUpdater spatialType = new EarphoneStateUpdater(6);
    public static final EarphoneStateUpdater recoveryTime = new EarphoneStateUpdater(7);
    public static final EarphoneStateUpdater spineRange = new EarphoneStateUpdater(8);
    public static final EarphoneStateUpdater keyFunction = new EarphoneStateUpdater(9);
    /**
     * Chooses the branch in accept; because the constructor is public, any value outside 0 to 8
     * behaves like keyFunction.
     */
    public final int index;

    public EarphoneStateUpdater(int index) {
        this.index = index;
    }

    /**
     * Raw types: both arguments arrive as Object and each branch casts them itself, so nothing at
     * compile time ties an instance to the argument types it expects.
     */
    @Override
    public final void accept(Object key, Object target) {
        switch (index) {
            // Index 0 ignores the first argument and only calls init on the target.
            case 0:
                {
                    ((BaseHealthModule) target).init();
                    return;
                }
            // Cases 1 to 3 and 6 to 8 copy one DeviceInfo value into the state unconditionally,
            // with no null or range check.
            case 1:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    int gameMode = info.getGameMode();
                    Logger2.debug("EarphoneRepository", "onEarphoneGameModeChange gameMode = " + gameMode);
                    state.setGameModeStatus(gameMode);
                    return;
                }
            case 2:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    boolean supportBindAccount = info.isSupportBindAccount();
                    Logger2.debug("EarphoneRepository",
                            "onEarphoneSupportBindAccountChange isSupportBindAccount = " + supportBindAccount);
                    state.setSupportBindAccount(supportBindAccount);
                    return;
                }
            case 3:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    state.setSpineCalibrationResult(info.getSpineCalibrationResult());
                    return;
                }
            // Only the bonded value yields true; every other bond state, including bonding, stores
            // false.
            case 4:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    // 12 is BluetoothDevice.BOND_BONDED
                    state.setDeviceBonded(info.getDeviceBondState() == 12);
                    return;
                }
            case 5:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    NoiseReductionInfo switchNoiseReductionInfo = info.getSwitchNoiseReductionInfo();
                    Logger2.debug("EarphoneRepository", "refreshNoiseReductionInfo: originNoiseReductionInfo:");
                    // With no switch noise-reduction info the state is left exactly as it was,
                    // connection state included.
                    if (switchNoiseReductionInfo != null) {
                        Logger2.debug("EarphoneRepository", "refreshNoiseReductionInfo: start convert noiseReductionInfo");
                        // The source object is copied field by field (action, type, level,
                        // supported modes) into a new NoiseReductionInfoDTO, and the state stores
                        // that DTO rather than the source object.
                        NoiseReductionInfoDTO dto = new NoiseReductionInfoDTO();
                        dto.setAction(switchNoiseReductionInfo.getAction());
                        dto.setType(switchNoiseReductionInfo.getType());
                        dto.setLevel(switchNoiseReductionInfo.getLevel());
                        dto.setSupportNoiseReductionMode(switchNoiseReductionInfo.getSupportNoiseReductionMode());
                        Logger2.debug("EarphoneRepository",
                                "refreshNoiseReductionInfo: after convert result:" + switchNoiseReductionInfo);
                        state.setSwitchNoiseReductionInfo(dto);
                        // Connection state is refreshed only on this non-null path.
                        state.setConnectionState(info.getDeviceConnectState());
                    }
                    return;
                }
            case 6:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    state.setHeadsetSpatialType(info.getHeadsetSpatialType());
                    return;
                }
            case 7:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    state.setFullDialogRecoveryTime(info.getFullDialogRecoveryTime());
                    return;
                }
            case 8:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    state.setSpineRangeDetection(info.getSpineRangeDetection());
                    return;
                }
            // Serves index 9 and any other index not matched above.
            default:
                {
                    DeviceInfo info = (DeviceInfo) key;
                    EarphoneState state = (EarphoneState) target;
                    List<KeyFunctionInfo> keyFunctionInfo = info.getKeyFunctionInfo();
                    // A null or empty list leaves the state untouched. A non-empty list whose
                    // entries are all dropped by keyFunctionFilter still stores an empty list:
                    // three entries that are all filtered out give size 0.
                    if (keyFunctionInfo != null && !keyFunctionInfo.isEmpty()) {
                        Logger2.debug("EarphoneRepository", "refreshKeyFunction: start convert keyFunction");
                        // Entries pass keyFunctionFilter, are converted by INFO_TO_KEY_FUNCTION
                        // and are gathered into a new list in their original order.
                        List list = (List) keyFunctionInfo.stream().filter(StreamPredicates.keyFunctionFilter)
                                .map(DataMapperFunction.INFO_TO_KEY_FUNCTION).collect(Collectors.toList());
                        Logger2.debug("EarphoneRepository",
                                "refreshKeyFunction:after convert infoList size:" + list.size() + " " + list);
                        state.setKeyFunctionInfoList(list);
                        state.setConnectionState(info.getDeviceConnectState());
                    }
                    return;
                }
        }
    }
}
