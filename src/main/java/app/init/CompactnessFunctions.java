/*
 * Converts a single input object into another value, with the conversion picked by an integer id
 * fixed at construction, through the standard Function interface. Thirty shared instances, ids 0
 * to 29, each select one branch of apply. The branches resolve route paths to activity classes,
 * parse strings into booleans or ints, deserialize JSON through JsonUtils into repository DTOs,
 * and wrap protocol objects in DTO or settings types. The instances keep no state of their own
 * beyond the id, so one instance can be reused for any number of calls.
 */
package app.init;

import android.os.Bundle;

import app.device.DeviceRepository;
import app.executor.FragmentLoader;
import app.executor.MessengerLiveData;
import app.equalizer.EqSettings;
import app.firmware.FirmwareRepository;
import app.renmezo.RenmeZoRepositoryClientImpl;
import app.account.ServiceAccountRepository;
import app.utils.JsonUtils;
import download.RemoteDownloadRepository;

import com.ixlalor.twspods.OpsPodsApplication;
import com.oplus.melody.BaseApplication;
import com.oplus.melody.alive.component.health.module.HealthSettingsModule;
import com.oplus.melody.btsdk.protocol.commands.CompactnessDetectionInfo;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.btsdk.protocol.commands.tone.EarTone;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.component.discovery.DiscoveryJumpActivity;
import com.oplus.melody.component.statement.PermissionRqActivity;
import com.oplus.melody.component.statement.StatementActivity;
import com.oplus.melody.model.repository.accountinfo.AutoSwitchLinkRepositoryClientImpl;
import com.oplus.melody.model.repository.devicelist.DevicesRepositoryClientImpl;
import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.earphone.DiscoveredDevice;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.earphone.CompactnessDetectionDTO;

import app.network2.ControlPresenter;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import kotlin.jvm.internal.Intrinsics;

public final class CompactnessFunctions implements Function {
    /**
     * Picks the branch in apply: ids 0 to 28 each have their own case, and every other id,
     * including 29, takes the default branch that parses a nullable boolean.
     */
    public final int mapperId;
    /**
     * Prebuilt instances, one per id, so callers can pass MAPPER_n as a function instead of
     * constructing a new object each time.
     */
    public static final CompactnessFunctions MAPPER_0 = new CompactnessFunctions(0);
    public static final CompactnessFunctions MAPPER_1 = new CompactnessFunctions(1);
    public static final CompactnessFunctions MAPPER_2 = new CompactnessFunctions(2);
    public static final CompactnessFunctions MAPPER_3 = new CompactnessFunctions(3);
    public static final CompactnessFunctions MAPPER_4 = new CompactnessFunctions(4);
    public static final CompactnessFunctions MAPPER_5 = new CompactnessFunctions(5);
    public static final CompactnessFunctions MAPPER_6 = new CompactnessFunctions(6);
    public static final CompactnessFunctions MAPPER_7 = new CompactnessFunctions(7);
    public static final CompactnessFunctions MAPPER_8 = new CompactnessFunctions(8);
    public static final CompactnessFunctions MAPPER_9 = new CompactnessFunctions(9);
    public static final CompactnessFunctions MAPPER_10 = new CompactnessFunctions(10);
    public static final CompactnessFunctions MAPPER_11 = new CompactnessFunctions(11);
    public static final CompactnessFunctions MAPPER_12 = new CompactnessFunctions(12);
    public static final CompactnessFunctions MAPPER_13 = new CompactnessFunctions(13);
    public static final CompactnessFunctions MAPPER_14 = new CompactnessFunctions(14);
    public static final CompactnessFunctions MAPPER_15 = new CompactnessFunctions(15);
    public static final CompactnessFunctions MAPPER_16 = new CompactnessFunctions(16);
    public static final CompactnessFunctions MAPPER_17 = new CompactnessFunctions(17);
    public static final CompactnessFunctions MAPPER_18 = new CompactnessFunctions(18);
    public static final CompactnessFunctions MAPPER_19 = new CompactnessFunctions(19);
    public static final CompactnessFunctions MAPPER_20 = new CompactnessFunctions(20);
    public static final CompactnessFunctions MAPPER_21 = new CompactnessFunctions(21);
    public static final CompactnessFunctions MAPPER_22 = new CompactnessFunctions(22);
    public static final CompactnessFunctions MAPPER_23 = new CompactnessFunctions(23);
    public static final CompactnessFunctions MAPPER_24 = new CompactnessFunctions(24);
    public static final CompactnessFunctions MAPPER_25 = new CompactnessFunctions(25);
    public static final CompactnessFunctions MAPPER_26 = new CompactnessFunctions(26);
    public static final CompactnessFunctions MAPPER_27 = new CompactnessFunctions(27);
    public static final CompactnessFunctions MAPPER_28 = new CompactnessFunctions(28);
    public static final CompactnessFunctions MAPPER_29 = new CompactnessFunctions(29);

    public CompactnessFunctions(int mapperId) {
        this.mapperId = mapperId;
    }

    @Override
    public final Object apply(Object obj) {
        int id = this.mapperId;
        int routeIndex = 0;
        // Every branch casts obj to the type it expects, so passing the wrong type to an instance
        // throws ClassCastException rather than returning a fallback.
        switch (id) {
            case 0: {
                // Maps a route path to the activity class that shows it
                String route = (String) obj;
                int initState = OpsPodsApplication.initState;
                // Maps each known path to an index from 0 to 5 and any unknown path to -1;
                // "/home/statement" keeps the initial 0 set above.
                switch (route) {
                    case "/home/statement":
                        break;
                    case "/permission":
                        routeIndex = 1;
                        break;
                    case "/discovery":
                        routeIndex = 2;
                        break;
                    case "/discovery_jump":
                        routeIndex = 3;
                        break;
                    case "/home/detail/find_device/map":
                        routeIndex = 4;
                        break;
                    case "/home/detail":
                        routeIndex = 5;
                        break;
                    default:
                        routeIndex = -1;
                        break;
                }
                // The nested checks return a class for indexes 0 to 4 only, so "/home/detail"
                // (index 5) and unknown paths (-1) both fall through to null; for example
                // "/discovery" gives 2, fails the first two checks and returns
                // DiscoveryDialogActivity.
                if (routeIndex != 0) {
                    if (routeIndex != 1) {
                        if (routeIndex != 2) {
                            if (routeIndex != 3) {
                                if (routeIndex == 4) {
                                    // The map screen is looked up by class name at runtime through
                                    // FragmentLoader, not referenced directly like the other
                                    // activities.
                                    return FragmentLoader.load("com.oplus.melody.map.MapActivity").clazz;
                                }
                            } else {
                                return DiscoveryJumpActivity.class;
                            }
                        } else {
                            return DiscoveryDialogActivity.class;
                        }
                    } else {
                        return PermissionRqActivity.class;
                    }
                } else {
                    return StatementActivity.class;
                }
                return null;
            }
            case 1:
                // Resolves any path by delegating to the application's own route lookup rather
                // than to the fixed table in case 0.
                return BaseApplication.getActivityClassForPath((String) obj);
            case 2:
                // Hands the error to the health settings module and returns whatever that module
                // produces for it.
                return HealthSettingsModule.onError((Throwable) obj);
            case 3: {
                int defaultId = MessengerLiveData.DEFAULT_ID;
                // Returns the input unchanged; a null input stays null.
                return obj == null ? null : obj;
            }
            case 4:
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text gives false.
                return Boolean.parseBoolean((String) obj);
            case 5: {
                String value = (String) obj;
                int defaultMode = RenmeZoRepositoryClientImpl.DEFAULT_MODE;
                // Passes the string through unchanged.
                return value;
            }
            case 6:
                return Boolean.parseBoolean((String) obj);
            case 7: {
                String value = (String) obj;
                int defaultValue = AutoSwitchLinkRepositoryClientImpl.DEFAULT_VALUE;
                // Rejects a null string with an exception before parsing, unlike case 4, where
                // null simply yields false.
                Intrinsics.checkNotNullParameter(value, "it");
                return Boolean.parseBoolean(value);
            }
            case 8: {
                String value = (String) obj;
                int defaultValue = AutoSwitchLinkRepositoryClientImpl.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(value, "it");
                return Boolean.parseBoolean(value);
            }
            case 9: {
                String value = (String) obj;
                int defaultValue = AutoSwitchLinkRepositoryClientImpl.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(value, "it");
                // Integer.parseInt turns "12" into 12 but throws NumberFormatException for text
                // such as "abc" or an empty string.
                return Integer.parseInt(value);
            }
            case 10: {
                int defaultValue = AutoSwitchLinkRepositoryClientImpl.DEFAULT_VALUE;
                // A non-String input is turned into a null JSON string here instead of failing
                // with a cast error.
                String json = obj instanceof String ? (String) obj : null;
                // The type from BondDeviceListType gives JsonUtils the full generic list type, so
                // the elements are deserialized as that type rather than left untyped.
                return (List) JsonUtils.fromJson(json, new AutoSwitchLinkRepositoryClientImpl.BondDeviceListType().getType());
            }
            case 11: {
                String value = (String) obj;
                int accountType = ServiceAccountRepository.type;
                return value;
            }
            case 12: {
                String value = (String) obj;
                int defaultValue = DevicesRepositoryClientImpl.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(value, "it");
                return Integer.parseInt(value);
            }
            case 13: {
                Bundle bundle = (Bundle) obj;
                int defaultFlag = RemoteDownloadRepository.DEFAULT_FLAG;
                // Reads the Serializable stored under the key "value" and casts it to File; a
                // bundle without that key gives null, and a non-File value throws
                // ClassCastException.
                return (File) bundle.getSerializable("value");
            }
            case 14: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                // Deserializes the JSON text into an EarphoneDTO.
                return (EarphoneDTO) JsonUtils.fromJson(json, EarphoneDTO.class);
            }
            case 15:
                return Boolean.parseBoolean((String) obj);
            case 16: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                // Deserializes the JSON text into a DiscoveredDevice.
                return (DiscoveredDevice) JsonUtils.fromJson(json, DiscoveredDevice.class);
            }
            case 17: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                // Cases 17, 18, 19, 21 and 22 all perform this same SetCommandResult
                // deserialization.
                return (SetCommandResult) JsonUtils.fromJson(json, SetCommandResult.class);
            }
            case 18: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                return (SetCommandResult) JsonUtils.fromJson(json, SetCommandResult.class);
            }
            case 19: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                return (SetCommandResult) JsonUtils.fromJson(json, SetCommandResult.class);
            }
            case 20: {
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                // Only casts the input; no conversion takes place.
                return (EarphoneDTO) obj;
            }
            case 21: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                return (SetCommandResult) JsonUtils.fromJson(json, SetCommandResult.class);
            }
            case 22: {
                String json = (String) obj;
                int defaultValue = EarphoneRepositoryClientImpl.DEFAULT_VALUE;
                return (SetCommandResult) JsonUtils.fromJson(json, SetCommandResult.class);
            }
            case 23:
                // Wraps the protocol tone object in a DTO; case 26 does the same.
                return new EarToneDTO((EarTone) obj);
            case 24: {
                String value = (String) obj;
                AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
                // The input string plays no part in the result, and each call returns a fresh
                // ControlPresenter.
                return new ControlPresenter();
            }
            case 25: {
                CompactnessDetectionInfo compactnessDetectionInfo = (CompactnessDetectionInfo) obj;
                AtomicInteger counter = EarphoneRepositoryServerImpl.COUNTER;
                // Copies only the device type and compactness status from the protocol object into
                // the DTO.
                return new CompactnessDetectionDTO(compactnessDetectionInfo.getDeviceType(), compactnessDetectionInfo.getConpactStatus());
            }
            case 26:
                return new EarToneDTO((EarTone) obj);
            case 27:
                // Builds equalizer settings from the protocol EQ info.
                return new EqSettings((EqInfo) obj);
            case 28: {
                String value = (String) obj;
                int defaultValue = FirmwareRepository.DEFAULT_VALUE;
                // Null maps to null rather than to an exception, so "7" gives 7 and null gives
                // null, while non-numeric text still throws NumberFormatException.
                return value != null ? Integer.valueOf(Integer.parseInt(value)) : null;
            }
            default: {
                String value = (String) obj;
                int defaultValue = FirmwareRepository.DEFAULT_VALUE;
                // Null yields false; otherwise the usual parse applies, so "TRUE" gives true and
                // "yes" gives false.
                return Boolean.valueOf(value == null ? false : Boolean.parseBoolean(value));
            }
        }
    }
}
