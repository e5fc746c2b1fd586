/*
 * Adapts one stage of a dress-loading chain to java.util.function.Function. apply ignores its
 * input and calls owner.loadDress with the captured data, refresh flag and progress range,
 * returning whatever that call returns.
 */
package obtatix;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

import java.util.function.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads the dress after the previous stage, its progress moving over the startValue to endValue
 * range given at construction.
 */
public final class ApplyDressFunction implements Function {

    public final ObtaTixViewModel2 owner;
    public final ObtaTixDTO.ObtaTixData data;
    public final boolean forceRefresh;
    public final int startValue;
    public final int endValue;

    public ApplyDressFunction(ObtaTixViewModel2 obtaTixViewModel2, ObtaTixDTO.ObtaTixData obtaTixData, boolean forceRefresh, int startValue, int endValue) {
        this.owner = obtaTixViewModel2;
        this.data = obtaTixData;
        this.forceRefresh = forceRefresh;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final Object apply(Object input) {
        ObtaTixViewModel2 obtaTixViewModel2 = this.owner;
        ObtaTixDTO.ObtaTixData obtaTixData = this.data;
        boolean refresh = this.forceRefresh;
        Intrinsics.checkNotNullParameter(obtaTixViewModel2, "this$0");
        Intrinsics.checkNotNullParameter(obtaTixData, "$data");
        return obtaTixViewModel2.loadDress(obtaTixData, refresh, this.startValue, this.endValue);
    }
}
