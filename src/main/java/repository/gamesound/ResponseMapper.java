/*
 * Gathers many small conversion and error callbacks behind one Function, with the type code fixed
 * by each shared static instance. Codes 0, 2, 3, 4, 8 and 11 parse a JSON string into a result
 * class, and codes 1 and 12 to 14 turn a string into a boolean. Code 5 passes a non-null string
 * through, 7 builds a preferences map, 10 reads the current whitelist value and 21 parses a config
 * directory. The remaining codes log a Throwable and return null, false or Unit. Parsing codes fit
 * thenApply, as RemoteGameSoundRepository uses code 0; the logging codes take a Throwable
 * argument.
 */
package repository.gamesound;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepositoryClientImpl;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixRepository;
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl;
import com.oplus.melody.model.repository.zenmode.ZenModeInfo;
import com.oplus.melody.model.repository.zenmode.ZenModeRepositoryClientImpl;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryClientImpl;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenZipConfig;

import kotlin.Unit;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;


import app.executor.MelodyException;
import app.gamemode.GameSetFragment;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.config2.FilterConfig;
import app.detail2.EarphoneDetailActivity;
import app.utils.JsonUtils;
import app.utils.Logger2;
import app.utils2.ZipConfigUtils;
import melody.ui.fragment.ZenModeFragment;
import melody.whitelist.DefaultWhiteListRepository;
import melody.whitelist.MainWhiteListRepository;
import obveto.ObveToFragment;

public final class ResponseMapper implements Function {
    /**
     * Selects the branch in apply: values 0 to 28 each have a case, and every other value,
     * including 29, falls to the default branch.
     */
    public final int type;
    /**
     * Each constant holds only its final type code, so one shared object serves every chain that
     * uses it.
     */
    public static final ResponseMapper parseDeviceInfo = new ResponseMapper(0);
    public static final ResponseMapper parseBoolean = new ResponseMapper(1);
    public static final ResponseMapper parseDeviceStatus = new ResponseMapper(2);
    public static final ResponseMapper parseEarphoneInfo = new ResponseMapper(3);
    public static final ResponseMapper parseEarphoneStatus = new ResponseMapper(4);
    public static final ResponseMapper validateToneName = new ResponseMapper(5);
    public static final ResponseMapper logSetDefaultToneError = new ResponseMapper(6);
    public static final ResponseMapper parsePreferencesMap = new ResponseMapper(7);
    public static final ResponseMapper parseDeviceItem = new ResponseMapper(8);
    public static final ResponseMapper logWhitelistInitError = new ResponseMapper(9);
    public static final ResponseMapper getDressConfig = new ResponseMapper(10);
    public static final ResponseMapper parseZenModeRule = new ResponseMapper(11);
    public static final ResponseMapper parseBooleanValue = new ResponseMapper(12);
    public static final ResponseMapper parseTriangleFlag = new ResponseMapper(13);
    public static final ResponseMapper parseEnabledFlag = new ResponseMapper(14);
    public static final ResponseMapper logSyncError = new ResponseMapper(15);
    public static final ResponseMapper logCurrentDressError = new ResponseMapper(16);
    public static final ResponseMapper logApplyDressError = new ResponseMapper(17);
    public static final ResponseMapper logCreateDressError = new ResponseMapper(18);
    public static final ResponseMapper logMainEnableError = new ResponseMapper(19);
    public static final ResponseMapper logGameSoundEnableError = new ResponseMapper(20);
    public static final ResponseMapper parseZenZipConfig = new ResponseMapper(21);
    public static final ResponseMapper logZenModeError = new ResponseMapper(22);
    public static final ResponseMapper logEarScanError = new ResponseMapper(23);
    public static final ResponseMapper logAuditionError = new ResponseMapper(24);
    public static final ResponseMapper logAuditionMusicError = new ResponseMapper(25);
    public static final ResponseMapper logHearingPauseError = new ResponseMapper(26);
    public static final ResponseMapper logHearingStopError = new ResponseMapper(27);
    public static final ResponseMapper logNodeInfoError = new ResponseMapper(28);
    public static final ResponseMapper logObveToError = new ResponseMapper(29);

    public ResponseMapper(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            // Codes 0, 2, 3 and 4 do the same JSON parse into SetCommandResult; what comes back
            // for malformed input depends on JsonUtils.
            case 0:
                String str = (String) obj;
                int i = RemoteGameSoundRepository.initFlag;
                return (SetCommandResult) JsonUtils.fromJson(str, SetCommandResult.class);
            case 1:
                String str2 = (String) obj;
                int i2 = HearingEnhancementRepositoryClientImpl.initFlag;
                // A null reply maps to false; otherwise Boolean.valueOf is true only for "true" in
                // any letter case, so "yes" or "1" give false.
                if (str2 != null) {
                    return Boolean.valueOf(str2);
                }
                return Boolean.FALSE;
            case 2:
                String str3 = (String) obj;
                int i3 = HearingEnhancementRepositoryClientImpl.initFlag;
                return (SetCommandResult) JsonUtils.fromJson(str3, SetCommandResult.class);
            case 3:
                String str4 = (String) obj;
                int i4 = HearingEnhancementRepositoryClientImpl.initFlag;
                return (SetCommandResult) JsonUtils.fromJson(str4, SetCommandResult.class);
            case 4:
                String str5 = (String) obj;
                int i5 = HearingEnhancementRepositoryClientImpl.initFlag;
                return (SetCommandResult) JsonUtils.fromJson(str5, SetCommandResult.class);
            case 5:
                ObtaTixRepository obtaTixRepository = ObtaTixRepository.INSTANCE;
                // Fails on a null string, then passes the value through unchanged.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((String) obj, "it");
                return (String) obj;
            case 6:
                ObtaTixConstants obtaTixConstants = ObtaTixConstants.instance;
                Throwable th = (Throwable) obj;
                // Logs the failure with its stack trace and yields null in place of a value.
                Logger2.e("ObtaTixRepository", "setDefaultTone", th);
                return null;
            case 7:
                kotlin.jvm.functions.Function1 preferenceLoader = com.oplus.melody.model.repository.sharedpreferences.PreferenceLoaderKt.getPreferenceLoader();
                SharedPreferencesRepositoryClientImpl sharedPreferencesRepositoryClientImpl = SharedPreferencesRepositoryClientImpl.INSTANCE;
                // A non-String input becomes null instead of causing a ClassCastException.
                String str6 = obj instanceof String ? (String) obj : null;
                Objects.requireNonNull(sharedPreferencesRepositoryClientImpl);
                // mapType gives fromJson the generic map type to build; requireNonNull only checks
                // the singleton reference.
                Map map = (Map) JsonUtils.fromJson(str6, SharedPreferencesRepositoryClientImpl.mapType);
                // Unparseable or null input becomes the empty map from emptyMap(), so callers get an
                // empty result instead of null.
                if (map == null) {
                    map = kotlin.collections.MapsKt.emptyMap();
                }
                // Sized to the parsed map, with keys kept as they are and each raw value converted
                // by parseValue. Example: {"a":"x"} gives one entry mapping a to parseValue("x",
                // null).
                androidx.collection.SimpleArrayMap arrayMap2 = new androidx.collection.ArrayMap(map.size());
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    // Each value is cast to String, so the JSON map must hold string values.
                    arrayMap2.put(entry.getKey(), MelodyAlivePreferencesHelper.parseValue((String) entry.getValue(), null));
                }
                return arrayMap2;
            case 8:
                int i6 = DefaultWhiteListRepository.DEFAULT_ID;
                return (FilterConfig) JsonUtils.fromJson((String) obj, FilterConfig.class);
            case 9:
                MainWhiteListRepository whitelistRepository = MainWhiteListRepository.INSTANCE;
                Logger2.e("WhitelistRepository", "<init>", (Throwable) obj);
                // Logs the failure and returns Unit.INSTANCE instead of rethrowing it.
                return Unit.INSTANCE;
            case 10:
                // Ignores its input and returns the whitelist LiveData's current value, which is
                // null until a value has been set.
                return (FilterConfig) MainWhiteListRepository.whitelistLiveData.getValue();
            case 11:
                int i7 = ZenModeRepositoryClientImpl.initFlag;
                return (ZenModeInfo) JsonUtils.fromJson((String) obj, ZenModeInfo.class);
            case 12:
                String str7 = (String) obj;
                int i8 = TriangleMyDeviceRepositoryClientImpl.VERSION_UNSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str7, "it");
                // Codes 12 to 14 are identical: a null string fails the check, and parseBoolean is
                // true only for "true" in any letter case.
                return Boolean.parseBoolean(str7);
            case 13:
                String str8 = (String) obj;
                int i9 = TriangleMyDeviceRepositoryClientImpl.VERSION_UNSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str8, "it");
                return Boolean.parseBoolean(str8);
            case 14:
                String str9 = (String) obj;
                int i10 = TriangleMyDeviceRepositoryClientImpl.VERSION_UNSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str9, "it");
                return Boolean.parseBoolean(str9);
            case 15:
                // Passes the Throwable itself to the logger, whereas codes 16 to 20 and 22 log
                // only its message text.
                Logger2.e("SyncExecutor", "syncHostIsDorveLinOpened", (Throwable) obj);
                return null;
            case 16:
                // getMessage can be null, and the concatenation then prints "null".
                Logger2.e("CustomDressViewModel", "getCurrentDress error:" + ((Throwable) obj).getMessage());
                return null;
            case 17:
                Logger2.e("CustomDressViewModel", "applyDress error:" + ((Throwable) obj).getMessage());
                // Codes 17 and 18 recover with false instead of null, so the result stays a
                // Boolean.
                return Boolean.FALSE;
            case 18:
                Logger2.e("CustomDressViewModel", "createDress by bitmap error " + ((Throwable) obj).getMessage());
                return Boolean.FALSE;
            case 19:
                Throwable th2 = (Throwable) obj;
                int i11 = GameSetFragment.DEFAULT_FLAG;
                // Codes 19 and 20 differ only in the logged text, and both return null.
                Logger2.e("GameSetFragment", "setGameModeMainEnable exception " + th2.getMessage());
                return null;
            case 20:
                Throwable th3 = (Throwable) obj;
                int i12 = GameSetFragment.DEFAULT_FLAG;
                Logger2.e("GameSetFragment", "setGameSoundEnable exception " + th3.getMessage());
                return null;
            case 21:
                File file = (File) obj;
                int i13 = EarphoneDetailActivity.DEFAULT_FLAG5;
                // Only an existing directory is parsed; a null, missing or plain-file path throws
                // instead of returning a value.
                if (file != null && file.isDirectory()) {
                    return (ZenZipConfig) ZipConfigUtils.parseConfig(file, ZenZipConfig.class);
                }
                // The message embeds the file's toString, or "null" when no file was given.
                throw MelodyException.newException("Unknown file " + file);
            case 22:
                Throwable th4 = (Throwable) obj;
                int i14 = ZenModeFragment.DEFAULT_CODE;
                // Logs only the message text, which may itself be null.
                Logger2.e("ZenModeFragment", th4.getMessage());
                return null;
            case 23:
                Throwable th5 = (Throwable) obj;
                // Concatenating the Throwable uses its toString, with no stack trace. Codes 23 and
                // 27 log at warning level, while codes 24, 26 and 28 log the same way at error
                // level.
                Logger2.w("EarScanFragmentV2", "stopEarScan cancel or exception: " + th5);
                return null;
            case 24:
                Throwable th6 = (Throwable) obj;
                float[] fArr = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                Logger2.e("HearingEnhancementDetectCompleteFragment", "startAudition cancel or exception: " + th6);
                return null;
            case 25:
                Throwable th7 = (Throwable) obj;
                float[] fArr2 = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                Logger2.e("HearingEnhancementDetectCompleteFragment", "tryInitHearingEnhancementAuditionMusic error ", th7);
                return null;
            case 26:
                Throwable th8 = (Throwable) obj;
                int i16 = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                Logger2.e("HearingEnhancementDetectingFragment", "pauseCurrentNode cancel or exception: " + th8);
                return null;
            case 27:
                Throwable th9 = (Throwable) obj;
                int i17 = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                Logger2.w("HearingEnhancementDetectingFragment", "stopHearingDetection cancel or exception: " + th9);
                return null;
            case 28:
                Throwable th10 = (Throwable) obj;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                Logger2.e("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo cancel or exception: " + th10);
                return null;
            default:
                // Every type not matched above ends up here, which for the shared instances means
                // only 29.
                Throwable th11 = (Throwable) obj;
                int i18 = ObveToFragment.DEFAULT_FLAG;
                Logger2.e("MultipleConnection", "triggerEarphoneObveToState: ", th11);
                return null;
        }
    }
}
