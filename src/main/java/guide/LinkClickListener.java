/*
 * Handles clicks on link spans, choosing the branch by tag. Tag 0 routes a guide page link inside
 * the app, with the page's device details as parameters. Any other tag passes a TextView to a
 * ResultCallback. target and value hold the two objects each branch casts, so they must match the
 * tag.
 */
package guide;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Map;
import java.util.Objects;

import androidx.collection.ArrayMap;
import app.common3.ByteUtil;
import app.hearing2.ResultCallback;
import ui.navigation.MelodyUiManager;
import span.LinkSpan;
import app.utils.Logger2;

public final class LinkClickListener implements LinkSpan.OnSpanClickListener {
    public final int tag;
    public final Object target;
    public final Object value;

    public LinkClickListener(Object obj, Object obj2, int tag) {
        this.tag = tag;
        this.target = obj;
        this.value = obj2;
    }

    @Override // span.LinkSpan.OnSpanClickListener
    public final void onClick() {
        switch (this.tag) {
            case 0:
                GuideFragment.PageViewHolder pageViewHolder = (GuideFragment.PageViewHolder) this.target;
                String str = (String) this.value;
                Objects.requireNonNull(pageViewHolder);
                // Rapid repeat clicks, and clicks while the holder's device is disconnected, are
                // ignored with a warning.
                if (ByteUtil.isFastClick()) {
                    Logger2.warn("GuideFragment", "onSpanClick click too frequently, return");
                    return;
                } else if (!pageViewHolder.deviceInfo.isConnected()) {
                    Logger2.warn("GuideFragment", "onSpanClick disconnected, return");
                    return;
                } else {
                    Uri uri = Uri.parse(str);
                    Context context = pageViewHolder.itemView.getContext();
                    // Device name, address, product id and product color are passed to the target
                    // screen as route parameters.
                    ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                    arrayMap2.put("device_name", pageViewHolder.deviceInfo.getDeviceName());
                    arrayMap2.put("device_mac_info", pageViewHolder.deviceInfo.getAddress());
                    arrayMap2.put("product_id", pageViewHolder.deviceInfo.getProductId());
                    arrayMap2.put("product_color", String.valueOf(pageViewHolder.deviceInfo.getProductColor()));
                    // Only links into this app are routed internally
                    if (TextUtils.equals(context.getPackageName(), uri.getHost()) || "com.oplus.melody".equals(uri.getHost())) {
                        // The route is resolved from the uri path, and the full uri is attached as
                        // the route's data.
                        MelodyUiManager.RouteBuilder routeBuilderResolveRoute = MelodyUiManager.getInstance().resolveRoute(uri.getPath());
                        for (Map.Entry<String, String> entry : arrayMap2.entrySet()) {
                            routeBuilderResolveRoute.withParam((String) entry.getKey(), (String) entry.getValue());
                        }
                        routeBuilderResolveRoute.data = uri;
                        routeBuilderResolveRoute.doNavigate(context, null, -1);
                        return;
                    }
                    // Links with any other host are not opened, only logged.
                    Logger2.error("GuideFragment", "Unable to start " + str);
                    return;
                }
            default:
                ResultCallback resultCallback = (ResultCallback) this.target;
                TextView textView = (TextView) this.value;
                // A null callback makes the click do nothing.
                if (resultCallback != null) {
                    resultCallback.onResult(textView);
                    return;
                }
                return;
        }
    }
}
