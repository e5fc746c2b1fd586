package obtatix;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

import java.util.function.Function;

import kotlin.jvm.internal.Intrinsics;

/**
 * The startValue and endValue constructor arguments are ignored; apply always uses the range 10 to
 * 20.
 */
public final class ApplyDressFunction implements Function {

    public final ObtaTixViewModel2 owner;
    public final ObtaTixDTO.ObtaTixData data;
    public final boolean forceRefresh;

    public ApplyDressFunction(ObtaTixViewModel2 obtaTixViewModel2, ObtaTixDTO.ObtaTixData obtaTixData, boolean forceRefresh, int startValue, int endValue) {
        this.owner = obtaTixViewModel2;
        this.data = obtaTixData;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Object apply(Object input) {
        ObtaTixViewModel2 obtaTixViewModel2 = this.owner;
        ObtaTixDTO.ObtaTixData obtaTixData = this.data;
        boolean refresh = this.forceRefresh;
        Intrinsics.checkNotNullParameter(obtaTixViewModel2, "this$0");
        Intrinsics.checkNotNullParameter(obtaTixData, "$data");
        // The input of the previous stage is ignored, so this only sequences loadDress after it.
        return obtaTixViewModel2.loadDress(obtaTixData, refresh, 10, 20);
    }
}
