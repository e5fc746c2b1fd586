/*
 * A third kind-switched adapter from a Kotlin one-argument function to
 * java.util.function.Function. apply checks that the function is non-null, invokes it with the
 * input and casts the result to the type that kind names. Kinds 0 to 14 are listed, and any other
 * value goes to the default CompletionStage cast. Kinds 1 and 6 return the result with no cast, so
 * a value of any type passes through them. A null result passes every cast.
 */
package app.detail;

import androidx.lifecycle.MutableLiveData;

import app.data.DataResult;
import app.utils2.DeviceResourceCache;
import melody.whitelist.MainWhiteListRepository;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.headsettip.HeadsetTipRepositoryClientImpl;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixRepository;
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryClientImpl;

import app.model.banner.DeviceResourceConfig;

import obtatix.DressItem;
import obtatix.ObtaTixListFragment;

import java.io.File;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import app.hearing2.GoldHearingDetectFragmentV2;

public final class ObtaTixMapFunction implements Function {
    /**
     * Must agree with what the wrapped function returns. A mismatch shows only as
     * ClassCastException when apply runs, not at construction.
     */
    public final int kind;
    /**
     * Shared by every branch. The null check happens on each call, so a null function makes every
     * apply fail.
     */
    public final kotlin.jvm.functions.Function1 function;

    public ObtaTixMapFunction(kotlin.jvm.functions.Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object object) {
        // For example, kind 9 returns an Integer and kind 3 an ObtaTixDTO, while kind 15 or -1
        // takes the default branch.
        switch (this.kind) {
            default: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int defaultState = GoldHearingDetectFragmentV2.DEFAULT_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // The default branch and kind 14 do the same work, both casting to
                // CompletionStage.
                return (CompletionStage) function1.invoke(object);
            }
            case 14: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int defaultState = GoldHearingDetectFragmentV2.DEFAULT_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 13: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 13 expects a MutableLiveData.
                return (MutableLiveData) function1.invoke(object);
            }
            case 12: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int zeroValue = ObtaTixListFragment.ZERO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 12 expects a DressItem.
                return (DressItem) function1.invoke(object);
            }
            case 11: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 10: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 10 expects a String, while kind 11, like the default branch, expects a
                // CompletionStage.
                return (String) function1.invoke(object);
            }
            case 9: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int versionUnset = TriangleMyDeviceRepositoryClientImpl.VERSION_UNSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // The Integer is boxed, so a null from the function comes back as null rather than
                // zero, and a caller that unboxes it would throw.
                return (Integer) function1.invoke(object);
            }
            case 8: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ConcurrentHashMap<String, DeviceResourceCache.ControlSourceValue> concurrentHashMap = DeviceResourceCache.futureCache;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 8 expects a DeviceResourceConfig.
                return (DeviceResourceConfig) function1.invoke(object);
            }
            case 7: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                MainWhiteListRepository repository = MainWhiteListRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 7 expects a CompletionStage.
                return (CompletionStage) function1.invoke(object);
            }
            case 6: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                SharedPreferencesRepositoryClientImpl repositoryClient = SharedPreferencesRepositoryClientImpl.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 6 returns the value uncast.
                return function1.invoke(object);
            }
            case 5: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kinds 3 and 5 both expect an ObtaTixDTO.
                return (ObtaTixDTO) function1.invoke(object);
            }
            case 4: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 4 expects a DataResult.
                return (DataResult) function1.invoke(object);
            }
            case 3: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository repository = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (ObtaTixDTO) function1.invoke(object);
            }
            case 2: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository instance = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 2 expects a File.
                return (File) function1.invoke(object);
            }
            case 1: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int initialValue = HeadsetTipRepositoryClientImpl.INITIAL_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 1 also returns its value uncast.
                return function1.invoke(object);
            }
            case 0: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 0 expects a DeviceResourceInfo.
                return (DeviceResourceInfo) function1.invoke(object);
            }
        }
    }
}
