/*
 * Converts single values taken from device data in several ways. Depending on the case, it casts
 * the input to the expected type and unwraps it, parses a string as a boolean, an integer or a
 * JSON object, reads the "value" entry of a Bundle, or ignores the input and returns a fixed or
 * fresh object. The 29 constants are the only instances created here, and apply does all the work
 * by switching on type. A wrong input type surfaces as a ClassCastException from the case's cast,
 * and bad numeric text surfaces as a NumberFormatException.
 */
package com.oplus.melody.alive.component.health.module;

import android.os.Bundle;
import android.os.ParcelUuid;

import cache.CacheEntry;

import app.model.banner.DeviceResourceConfig;
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionResult;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.equalizer.EqSettings;

import app.dorvelin.DorveLinRepository.ValueHolder;

import java.io.File;
import java.util.function.Function;

import app.utils.JsonUtils;
import app.utils.Logger2;

// Shared conversion functions; the type passed to the constructor selects the conversion.
public final class HealthValueMapper implements Function {

    /**
     * Each constant holds no state but its type, so one instance can be shared by all callers. The
     * number passed in is the case the constant runs.
     */
    public static final HealthValueMapper HANDLE_HEALTH_ERROR = new HealthValueMapper(0);
    public static final HealthValueMapper GET_HOLDER_VALUE = new HealthValueMapper(1);
    public static final HealthValueMapper UUID_MAPPER = new HealthValueMapper(2);
    public static final HealthValueMapper EMPTY_DEVICE_ON_ERROR = new HealthValueMapper(3);
    public static final HealthValueMapper PARSE_MAC_ADDRESS = new HealthValueMapper(4);
    public static final HealthValueMapper ERROR_HANDLER = new HealthValueMapper(5);
    public static final HealthValueMapper LOGIN_STATE_MAPPER = new HealthValueMapper(6);
    public static final HealthValueMapper IS_LE_AUDIO_DEVICE_RESULT = new HealthValueMapper(7);
    public static final HealthValueMapper IS_LE_AUDIO_OPEN_RESULT = new HealthValueMapper(8);
    public static final HealthValueMapper PARSE_INT = new HealthValueMapper(9);
    public static final HealthValueMapper GET_BUNDLE_STRING = new HealthValueMapper(10);
    public static final HealthValueMapper PARSE_BOOLEAN = new HealthValueMapper(11);
    public static final HealthValueMapper PARSE_BOOLEAN_E = new HealthValueMapper(12);
    public static final HealthValueMapper PARSE_BOOLEAN_F = new HealthValueMapper(13);
    public static final HealthValueMapper PARSE_BOOLEAN_G = new HealthValueMapper(14);
    public static final HealthValueMapper PARSE_BOOLEAN_H = new HealthValueMapper(15);
    public static final HealthValueMapper GET_SERIALIZED_FILE = new HealthValueMapper(16);
    public static final HealthValueMapper PARSE_BOX_COVER_ACTION = new HealthValueMapper(17);
    public static final HealthValueMapper PARSE_FLAG_STATE_RESULT = new HealthValueMapper(18);
    public static final HealthValueMapper PARSE_EARPHONE_DTO = new HealthValueMapper(19);
    public static final HealthValueMapper PARSE_STATE_RESULT = new HealthValueMapper(20);
    public static final HealthValueMapper PARSE_MODE_RESULT = new HealthValueMapper(21);
    public static final HealthValueMapper PARSE_SWITCH_RESULT = new HealthValueMapper(22);
    public static final HealthValueMapper PARSE_NOISE_REDUCTION_RESULT = new HealthValueMapper(23);
    public static final HealthValueMapper PARSE_TRIPLE_VALUE_RESULT = new HealthValueMapper(24);
    public static final HealthValueMapper PARSE_INT_PAIR_RESULT = new HealthValueMapper(25);
    public static final HealthValueMapper PARSE_TOUCH_ACTION_RESULT = new HealthValueMapper(26);
    public static final HealthValueMapper CREATE_CACHE_ENTRY = new HealthValueMapper(27);
    public static final HealthValueMapper PARSE_EQ_SETTINGS = new HealthValueMapper(28);
    /**
     * Fixed at construction. Values 0 to 28 are the named constants, and any other number falls to
     * the default EqSettings case.
     */
    public final int type;

    public HealthValueMapper(final int n) {
        this.type = n;
    }

    @Override
    public final Object apply(final Object object) {
        return switch (type) {
            // The result is whatever HealthSettingsModule.handleError returns for the throwable.
            case 0 -> HealthSettingsModule.handleError((Throwable) object);
            case 1 -> ((ValueHolder) object).getValue();
            case 2 -> ((ParcelUuid) object).getUuid();
            // The input is ignored, and every call returns the same EMPTY instance.
            case 3 -> DeviceResourceConfig.EMPTY;
            case 4 -> ((EarphoneDTO) object).getMacAddress();
            case 5 -> {
                // Logs only the throwable's cause, not the throwable itself, and yields null as
                // the mapped value.
                Logger2.e("DiscoveryRecycleViewHolder", "bindView", ((Throwable) object).getCause());
                yield null;
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case. Null or any
            // other text gives false and never throws.
            case 6 -> Boolean.parseBoolean((String) object);
            case 7 -> Boolean.parseBoolean((String) object);
            case 8 -> Boolean.parseBoolean((String) object);
            // Unlike the boolean cases, null or non-numeric text throws NumberFormatException. For
            // example, "42" gives 42 and "4.2" throws.
            case 9 -> Integer.parseInt((String) object);
            // Returns null when the Bundle holds no string under "value".
            case 10 -> ((Bundle) object).getString("value");
            // Cases 11 to 15 give the same results as cases 6 to 8 for the same input.
            case 11 -> {
                String str = (String) object;
                yield Boolean.parseBoolean(str);
            }
            case 12 -> {
                String str2 = (String) object;
                yield Boolean.parseBoolean(str2);
            }
            case 13 -> {
                String str3 = (String) object;
                yield Boolean.parseBoolean(str3);
            }
            case 14 -> {
                String str4 = (String) object;
                yield Boolean.parseBoolean(str4);
            }
            case 15 -> {
                String str5 = (String) object;
                yield Boolean.parseBoolean(str5);
            }
            case 16 -> {
                // The entry must be a File or null. Any other Serializable stored under "value"
                // throws ClassCastException here.
                File file = (File) ((Bundle) object).getSerializable("value");

                yield file;
            }
            case 17 -> {
                String string = (String) object;
                // Cases 17 to 26 parse JSON text. Cases 18, 20 to 22 and 24 to 26 all yield
                // SetCommandResult, so for those the constant's name is the only difference.
                yield (BoxCoverActionDTO) JsonUtils.fromJson(string, BoxCoverActionDTO.class);
            }
            case 18 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            case 19 -> {
                String string = (String) object;
                yield (EarphoneDTO) JsonUtils.fromJson(string, EarphoneDTO.class);
            }
            case 20 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            case 21 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            case 22 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            case 23 -> {
                String string = (String) object;
                yield (NoiseReductionResult) JsonUtils.fromJson(string, NoiseReductionResult.class);
            }
            case 24 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            case 25 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            case 26 -> {
                String string = (String) object;
                yield (SetCommandResult) JsonUtils.fromJson(string, SetCommandResult.class);
            }
            // The input is ignored, and a new empty CacheEntry is returned on each call.
            case 27 -> new CacheEntry<>();
            // Reached by 28 and by any number outside 0 to 27, all of which parse the text as
            // EqSettings JSON.
            default -> {
                String string = (String) object;
                EqSettings eqSettings = (EqSettings) JsonUtils.fromJson(string, EqSettings.class);
                yield eqSettings;
            }
        };
    }
}
