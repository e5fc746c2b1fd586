/*
 * Adapts a Kotlin one-argument function to java.util.function.Function so it can be handed to APIs
 * that take one. Each instance carries a kind number chosen by its creator. apply switches on kind
 * only to decide which type to cast the wrapped function's result to. Otherwise every branch does
 * the same thing: it throws if the function is null, invokes it with the input and returns the
 * result. The kind must match what the wrapped function returns, or the cast throws
 * ClassCastException when apply runs rather than at construction.
 */
package app.detail;

import app.data.DataResult;
import app.utils2.DeviceResourceCache;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixRepository;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryClientImpl;
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem;

import app.model.banner.DeviceResourceConfig;

import obtatix.DressItem;
import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixHostFragment;

import kotlin.Unit;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class DetailMapFunction implements Function {
    /**
     * Selects the result cast in apply. Values outside 0 to 14 fall to the default branch, which
     * casts to CompletionStage.
     */
    public final int kind;
    /**
     * Not checked at construction; a null function only fails when apply runs.
     */
    public final kotlin.jvm.functions.Function1 function;

    public DetailMapFunction(kotlin.jvm.functions.Function1 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object object) {
        // Kinds 0 to 14 each name a result type: kind 1 returns a DeviceResourceInfo and kind 9 a
        // List, for example. Any other kind, such as -1 or 15, takes the default branch.
        switch (this.kind) {
            default: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // A null result passes any of these casts and is returned as null. Only a non-null
                // value of another type throws.
                return (CompletionStage) function1.invoke(object);
            }
            case 13: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int defaultValue = ObtaTixHostFragment.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 13 expects a DressItem.
                return (DressItem) function1.invoke(object);
            }
            case 12: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 11: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 11 expects a DeviceResourceConfig.
                return (DeviceResourceConfig) function1.invoke(object);
            }
            case 10: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int defaultValue = ObtaTixDetailFragment.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kinds 10 and 12 use the same CompletionStage cast as the default branch.
                return (CompletionStage) function1.invoke(object);
            }
            case 9: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                int versionUnset = TriangleMyDeviceRepositoryClientImpl.VERSION_UNSET;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 9 expects a List. Its element type is not checked here, so a wrong element
                // type only fails where the items are read.
                return (List) function1.invoke(object);
            }
            case 8: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ConcurrentHashMap<String, DeviceResourceCache.ControlSourceValue> concurrentHashMap = DeviceResourceCache.futureCache;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 8 expects a String.
                return (String) function1.invoke(object);
            }
            case 7: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 7 expects a DressBySeriesDTO.
                return (DressBySeriesDTO) function1.invoke(object);
            }
            case 6: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 6 expects Kotlin's Unit, so the function runs for its effect and the
                // returned value carries no data.
                return (Unit) function1.invoke(object);
            }
            case 5: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kinds 4 and 5 both expect a DataResult.
                return (DataResult) function1.invoke(object);
            }
            case 4: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (DataResult) function1.invoke(object);
            }
            case 3: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository repository = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kinds 2 and 3 both expect a File.
                return (File) function1.invoke(object);
            }
            case 2: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                ObtaTixRepository instance = ObtaTixRepository.INSTANCE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (File) function1.invoke(object);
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
                // Kind 0 expects a ControlCommand, the type DetailRepository2 keeps in its
                // detailCache.
                return (ControlCommand) function1.invoke(object);
            }
            case 14: {
                kotlin.jvm.functions.Function1 function1 = this.function;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function1, "$tmp0");
                // Kind 14 is placed after kind 0 but still matches by value; the order of cases
                // does not change which branch runs.
                return (ObtaTixSeriesListItem) function1.invoke(object);
            }
        }
    }
}
