/*
 * A single java.util.function.Function whose behaviour is chosen by an int selector fixed at
 * construction, with one public constant pre-built for each selector from 0 to 29. apply switches
 * on the selector and does one of four things: forwards a Throwable to a module's handleError,
 * reads a field, parses a String with JsonUtils or Boolean.parseBoolean, or pulls a File out of a
 * Bundle. Many selectors share identical bodies; for instance 23 to 29 all parse SetCommandResult,
 * so those constants give the same result for the same input.
 */
package com.oplus.melody.alive.component.health.module;

import android.os.Bundle;

import app.dorvelin.AccountBondDevice;

import app.model.banner.AnimationStageConfig;
import app.model.banner.ConnectionStateConfig;
import app.model.banner.DiscoveryStateSet;

import bluetooth.bridge.BluetoothReceiveDto;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import app.model.banner.DeviceResourceConfig;
import com.oplus.melody.model.db.EarphoneDeviceEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.utils.JsonUtils;

import app.utils2.ZipConfigUtils;

import app.detail.ControlCommand;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

public final class HealthDispatchFunction implements Function {
    /**
     * Chooses the branch in apply; any value above 28 or below 0 falls into the default branch and
     * is parsed as SetCommandResult JSON.
     */
    public final int selector;
    /**
     * Selectors 0 to 2 forward a Throwable to the static handleError of the activity-detect,
     * calibration or settings module and return whatever that method returns.
     */
    public static final HealthDispatchFunction ACTIVITY_DETECT_ERROR_HANDLER = new HealthDispatchFunction(0);
    public static final HealthDispatchFunction CALIBRATION_ERROR_HANDLER = new HealthDispatchFunction(1);
    public static final HealthDispatchFunction SETTINGS_ERROR_HANDLER = new HealthDispatchFunction(2);
    public static final HealthDispatchFunction SEGMENT_MAPPER = new HealthDispatchFunction(3);
    public static final HealthDispatchFunction DISCOVERY_DIALOG_PARSER = new HealthDispatchFunction(4);
    public static final HealthDispatchFunction TO_SET_COMMAND_RESULT = new HealthDispatchFunction(5);
    public static final HealthDispatchFunction MAPPER_18 = new HealthDispatchFunction(6);
    public static final HealthDispatchFunction BOOLEAN_STRING_PARSER = new HealthDispatchFunction(7);
    public static final HealthDispatchFunction BLUETOOTH_EVENT_MAPPER = new HealthDispatchFunction(8);
    public static final HealthDispatchFunction BUNDLE_FILE_READER_9 = new HealthDispatchFunction(9);
    public static final HealthDispatchFunction AUTO_SWITCH_BOOLEAN_PARSER_10 = new HealthDispatchFunction(10);
    public static final HealthDispatchFunction AUTO_SWITCH_BOOLEAN_PARSER_11 = new HealthDispatchFunction(11);
    public static final HealthDispatchFunction AUTO_SWITCH_BOOLEAN_PARSER_12 = new HealthDispatchFunction(12);
    public static final HealthDispatchFunction AUTO_SWITCH_STRING_IDENTITY = new HealthDispatchFunction(13);
    public static final HealthDispatchFunction DEVICE_INFO_PARSER = new HealthDispatchFunction(14);
    public static final HealthDispatchFunction ACCOUNT_NAME_MAPPER = new HealthDispatchFunction(15);
    public static final HealthDispatchFunction EARPHONE_INFO_PARSER = new HealthDispatchFunction(16);
    public static final HealthDispatchFunction DEVICE_LIST_BOOLEAN_PARSER = new HealthDispatchFunction(17);
    public static final HealthDispatchFunction KB_FILE_READER_18 = new HealthDispatchFunction(18);
    public static final HealthDispatchFunction KB_FILE_READER_19 = new HealthDispatchFunction(19);
    public static final HealthDispatchFunction EARPHONE_DB_PARSER = new HealthDispatchFunction(20);
    public static final HealthDispatchFunction EARPHONE_DTO_PARSER = new HealthDispatchFunction(21);
    public static final HealthDispatchFunction BOOLEAN_PARSER = new HealthDispatchFunction(22);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_23 = new HealthDispatchFunction(23);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_24 = new HealthDispatchFunction(24);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_25 = new HealthDispatchFunction(25);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_26 = new HealthDispatchFunction(26);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_27 = new HealthDispatchFunction(27);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_28 = new HealthDispatchFunction(28);
    public static final HealthDispatchFunction EARPHONE_SETTINGS_PARSER_29 = new HealthDispatchFunction(29);

    public HealthDispatchFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object p0) {
        // Each branch casts p0 to the type it expects, so passing the wrong input type throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                return HealthActivityDetectModule.handleError((Throwable) p0);
            case 1:
                return HealthCalibrationModule.handleError((Throwable) p0);
            case 2:
                return HealthSettingsModule.handleError((Throwable) p0);
            case 3: {
                // The ConnectionStateConfig cast fixes the accepted input type; the assignment to
                // AnimationStageConfig compiles only because ConnectionStateConfig is its subtype,
                // and the loop time is read through that type.
                AnimationStageConfig stageConfig = (ConnectionStateConfig) p0;
                return stageConfig.getLoopTime();
            }
            case 4: {
                // Parses a DeviceResourceConfig from the given File, then loads its string table
                // so that title references can be resolved below.
                DeviceResourceConfig discoveryDevice = ZipConfigUtils.parseConfig((File) p0, DeviceResourceConfig.class);
                Map<String, String> stringMap = ZipConfigUtils.loadStrings(discoveryDevice);
                DiscoveryStateSet discoveryStates = discoveryDevice.getDiscoveryStates();
                // Seven discovery states are walked in a fixed order from init to error, and a
                // null state is skipped, so a config without a pairing state still returns. Each
                // non-null state's title is replaced in place by resolveStringRef against the
                // loaded map, and the same config object is returned.
                for (ConnectionStateConfig connectionStateConfig : Arrays.asList(discoveryStates.getInitState(), discoveryStates.getReadyState(), discoveryStates.getPairingState(), discoveryStates.getConnectingState(), discoveryStates.getConnectedState(), discoveryStates.getBackConnectedState(), discoveryStates.getErrorState())) {
                    if (connectionStateConfig != null) {
                        connectionStateConfig.setTitle(ZipConfigUtils.resolveStringRef(connectionStateConfig.getTitle(), stringMap));
                    }
                }
                return discoveryDevice;
            }
            case 5: {
                // JSON text is parsed into SetCommandResult; selectors 23 to 28 and the default
                // repeat this exact body.
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            case 6:
                // Boolean.parseBoolean returns true only for "true" in any letter case: "TRUE"
                // gives true, "yes" or "1" gives false, and a null string gives false rather than
                // throwing. Selectors 7, 10, 11, 12, 17 and 22 behave the same way.
                return Boolean.valueOf(Boolean.parseBoolean((String) p0));
            case 7:
                return Boolean.valueOf(Boolean.parseBoolean((String) p0));
            case 8: {
                // Builds a BluetoothReceiveDto from the event id and data of the received
                // notification.
                BluetoothReceiveData data = (BluetoothReceiveData) p0;
                return new BluetoothReceiveDto<>(data.getEventId(), data.getData());
            }
            case 9: {
                // Reads the Serializable stored under "value": a missing key yields null, while a
                // stored value that is not a File fails the cast. Selectors 18 and 19 are
                // identical.
                Bundle bundle = (Bundle) p0;
                return (File) bundle.getSerializable("value");
            }
            case 10: {
                String text = (String) p0;
                return Boolean.valueOf(Boolean.parseBoolean(text));
            }
            case 11: {
                String text = (String) p0;
                return Boolean.valueOf(Boolean.parseBoolean(text));
            }
            case 12: {
                String text = (String) p0;
                return Boolean.valueOf(Boolean.parseBoolean(text));
            }
            case 13: {
                // Identity on strings: the cast rejects non-String input but otherwise returns the
                // text unchanged, exactly like selector 15.
                String text = (String) p0;
                return text;
            }
            case 14: {
                // Unlike the other JSON branches, a non-String input does not throw here; it is
                // replaced by null before it reaches JsonUtils.fromJson.
                return (AccountBondDevice) JsonUtils.fromJson(p0 instanceof String ? (String) p0 : null, AccountBondDevice.class);
            }
            case 15: {
                String text = (String) p0;
                return text;
            }
            case 16: {
                String text = (String) p0;
                // Parses the JSON text into a ControlCommand.
                return (ControlCommand) JsonUtils.fromJson(text, ControlCommand.class);
            }
            case 17: {
                String text = (String) p0;
                return Boolean.valueOf(Boolean.parseBoolean(text));
            }
            case 18: {
                Bundle bundle = (Bundle) p0;
                return (File) bundle.getSerializable("value");
            }
            case 19: {
                Bundle bundle = (Bundle) p0;
                return (File) bundle.getSerializable("value");
            }
            case 20: {
                String text = (String) p0;
                // Parses JSON into the database entity EarphoneDeviceEntity, while selector 21
                // parses the same kind of text into EarphoneDTO instead.
                return (EarphoneDeviceEntity) JsonUtils.fromJson(text, EarphoneDeviceEntity.class);
            }
            case 21: {
                String text = (String) p0;
                return (EarphoneDTO) JsonUtils.fromJson(text, EarphoneDTO.class);
            }
            case 22:
                return Boolean.valueOf(Boolean.parseBoolean((String) p0));
            case 23: {
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            case 24: {
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            case 25: {
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            case 26: {
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            case 27: {
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            case 28: {
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
            default: {
                // Covers selector 29 and every value not listed above.
                String text = (String) p0;
                return (SetCommandResult) JsonUtils.fromJson(text, SetCommandResult.class);
            }
        }
    }
}
