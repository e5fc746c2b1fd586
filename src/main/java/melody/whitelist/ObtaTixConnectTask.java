/*
 * Carries three untyped values captured at construction and casts them only when a callback fires,
 * so they must have the types that callback expects or a ClassCastException results. onChanged
 * applies the ObtaTix data on the detail fragment, opening an SPP connection first when the
 * fragment is not connected. apply matches a model and a name against the whitelist of a delivered
 * FilterConfig.
 */
package melody.whitelist;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

import app.config2.FilterConfig;
import app.renmezo.connect.AnalyticsTracker;
import app.renmezo.connect.RenmeZoConnectSppManager;
import obtatix.ApplyProgressCallback;
import obtatix.ObtaTixDetailFragment;
import obtatix.ObtaTixViewModel2;
import app.common2.StringUtils;
import app.utils.Logger2;

import java.util.Objects;

/**
 * One object serves two callbacks, and the three fields are typed by whichever callback fires.
 * onChanged reads them as fragment, dress data and click type, while apply reads them as
 * repository, model string and name string.
 */
public final class ObtaTixConnectTask implements androidx.arch.core.util.Function, AnalyticsTracker.Callback {
    public final Object owner;
    public final Object data;
    public final Object clickType;

    public ObtaTixConnectTask(Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.data = obj2;
        this.clickType = obj3;
    }

    @Override
    public void onChanged() {
        ObtaTixDetailFragment this$0 = (ObtaTixDetailFragment) this.owner;
        ObtaTixDTO.ObtaTixData data = (ObtaTixDTO.ObtaTixData) this.data;
        kotlin.jvm.internal.Ref.IntRef clickType = (kotlin.jvm.internal.Ref.IntRef) this.clickType;
        int requestCode = ObtaTixDetailFragment.REQUEST_CODE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "$data");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clickType, "$clickType");
        // When already connected the data is applied at once. Otherwise connectSpp is called with
        // the view model's address, the values 106, true and true, and an ApplyProgressCallback
        // built from the fragment and the data.
        if (this$0.isConnected()) {
            this$0.applyObtaTix(data);
        } else {
            StringBuilder builder = StringUtils.newBuilder("m_spp_le.setThemePopAndTone.directConnectSpp, addr: ");
            ObtaTixViewModel2 obtaTixViewModel2 = this$0.mViewModel;
            // mViewModel is read and checked twice, once for the log line and once for the connect
            // call. Either read throws UninitializedPropertyAccessException if the view model is
            // unset.
            if (obtaTixViewModel2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                throw null;
            }
            Logger2.info("ObtaTixDetailFragment", builder.append(obtaTixViewModel2.address).toString(), null);
            RenmeZoConnectSppManager renmeZoConnectSppManager = RenmeZoConnectSppManager.INSTANCE;
            ObtaTixViewModel2 obtaTixViewModel22 = this$0.mViewModel;
            if (obtaTixViewModel22 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                throw null;
            }
            renmeZoConnectSppManager.connectSpp(obtaTixViewModel22.address, 106, true, true, new ApplyProgressCallback(this$0, data));
        }
        // Both branches reach this line, so the shared IntRef holds 10 once onChanged returns,
        // after the apply or the connect request has been made.
        clickType.element = 10;
    }

    @Override
    public Object apply(Object obj) {
        WhiteListRepository whiteListRepository = (WhiteListRepository) this.owner;
        String str = (String) this.data;
        String str2 = (String) this.clickType;
        // obj must be a non-null FilterConfig. Its whitelist may be null, because matchInList
        // replaces null with an empty list.
        FilterConfig filterConfig = (FilterConfig) obj;
        Objects.requireNonNull(whiteListRepository);
        return whiteListRepository.matchInList(filterConfig.getWhiteList(), str, str2);
    }
}
