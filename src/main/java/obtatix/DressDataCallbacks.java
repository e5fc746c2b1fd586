/*
 * When onChanged fires, casts the captured owner to ObtaTixDetailFragment and the captured data to
 * ObtaTixData, then asks the fragment to update the dress state for that data.
 */
package obtatix;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.ui.widget.MelodySwitchPreference;
import app.renmezo.connect.AnalyticsTracker;
import kotlin.jvm.internal.Intrinsics;

public final class DressDataCallbacks implements AnalyticsTracker.Callback, MelodySwitchPreference.OnChangedListener {

    public final Object owner;
    public final Object data;

    /**
     * Both arguments are kept as Object and cast only in onChanged, so a value of another type
     * fails there with ClassCastException.
     */
    public DressDataCallbacks(Object owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onChanged() {
        ObtaTixDetailFragment obtaTixDetailFragment = (ObtaTixDetailFragment) this.owner;
        ObtaTixDTO.ObtaTixData obtaTixData = (ObtaTixDTO.ObtaTixData) this.data;
        int classInit = ObtaTixDetailFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(obtaTixDetailFragment, "this$0");
        Intrinsics.checkNotNullParameter(obtaTixData, "$data");
        obtaTixDetailFragment.updateDressState(obtaTixData);
    }
}
