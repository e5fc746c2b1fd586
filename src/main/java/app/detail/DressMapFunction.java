/*
 * Uses the same adapter shape as DetailMapFunction for another set of result types. It wraps a
 * Kotlin one-argument function as a java.util.function.Function, and apply invokes it and casts
 * the result to the type named by kind. Kinds 0 to 17 are listed, and anything else falls to the
 * default CompletionStage branch. Every branch except kind 10 throws if the wrapped function is
 * null before invoking it. Kind 10 calls it directly, so a null function there fails with
 * NullPointerException on the call. A null result passes every cast.
 */
package app.detail;

import androidx.lifecycle.MutableLiveData;

import app.data.DataResult;
import app.device.DeviceInfo2;
import app.utils2.DeviceResourceCache;
import melody.whitelist.MainWhiteListRepository;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO;
import com.oplus.melody.model.repository.obtatix.DressSeriesDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryClientImpl;

import app.model.banner.DeviceResourceConfig;

import obtatix.ObtaTixDetailFragment;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import app.hearing2.GoldHearingDetectFragmentV2;

public final class DressMapFunction implements Function {
    /**
     * Decides only the result cast. The creator must pass the kind whose type matches the wrapped
     * function's return, or apply throws ClassCastException.
     */
    public final int kind;
    /**
     * Not validated at construction; a null here surfaces only on the first apply.
     */
    public final kotlin.jvm.functions.Function1 function;

    public DressMapFunction(kotlin.jvm.functions.Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object object) {
        // For example, kind 2 returns a DeviceInfo2 and kind 7 a DressSeriesDTO, while a kind of
        // 18 or -1 takes the default branch.
        switch (this.kind) {
            default: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int defaultState = GoldHearingDetectFragmentV2.DEFAULT_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // CompletionStage is the most common cast here: the default branch and kinds 13,
                // 14, 15 and 17 all use it.
                return (CompletionStage) function1.invoke(object);
            }
            case 17: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 16: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 16 expects a DeviceResourceConfig.
                return (DeviceResourceConfig) function1.invoke(object);
            }
            case 15: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 14: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int defaultValue = ObtaTixDetailFragment.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 13: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 12: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 12 expects a DataResult.
                return (DataResult) function1.invoke(object);
            }
            case 11: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int versionUnset = TriangleMyDeviceRepositoryClientImpl.VERSION_UNSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 11 expects a List. Its element type is not checked, so a wrong element type
                // only fails where the items are read.
                return (List) function1.invoke(object);
            }
            // Case 10 is the only one that does not check the function first: it is
            // MelodyAndroidPreferencesGetter's preferences creator, and its result is returned uncast.
            case 10:
                return this.function.invoke(object);
            case 9: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ConcurrentHashMap<String, DeviceResourceCache.ControlSourceValue> concurrentHashMap = DeviceResourceCache.futureCache;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 9 expects a String.
                return (String) function1.invoke(object);
            }
            case 8: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                MainWhiteListRepository repository = MainWhiteListRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 8 expects Kotlin's Unit, so the function runs for its effect and the result
                // carries no data.
                return (Unit) function1.invoke(object);
            }
            case 7: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kinds 5 and 7 both expect a DressSeriesDTO.
                return (DressSeriesDTO) function1.invoke(object);
            }
            case 6: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants instance = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // MutableLiveData is the type the caller chains on for this kind. Keep the cast aligned with
                // what the wrapped function returns.
                return (MutableLiveData) function1.invoke(object);
            }
            case 5: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository repository = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (DressSeriesDTO) function1.invoke(object);
            }
            case 4: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository repository = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 4 also expects Unit.
                return (Unit) function1.invoke(object);
            }
            case 3: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository instance = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 3 expects a DressBySeriesDTO.
                return (DressBySeriesDTO) function1.invoke(object);
            }
            case 2: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 2 expects a DeviceInfo2.
                return (DeviceInfo2) function1.invoke(object);
            }
            case 1: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 1 expects a DeviceResourceInfo.
                return (DeviceResourceInfo) function1.invoke(object);
            }
            case 0: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 0 expects a ControlCommand.
                return (ControlCommand) function1.invoke(object);
            }
        }
    }
}
