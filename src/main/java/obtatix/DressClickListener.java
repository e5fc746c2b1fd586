/*
 * One click listener class serves two adapters, chosen by kind. Kind 0 forwards a click on a dress
 * to the ObtaTixAdapter's listener; any other kind forwards a click on a series item to the
 * ObtaTixSeriesAdapter's listener. Each instance captures the adapter, the item and its position
 * at construction, so the position reported is the one bound then, not the view's current
 * position.
 */
package obtatix;

import android.view.View;

import app.config2.ObjectCopier;
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem;
import kotlin.jvm.internal.Intrinsics;

public final class DressClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object item;
    public final int position;

    /**
     * Owner and item are stored as Object and cast in onClick, so the kind passed here must match
     * their real types or the click throws ClassCastException.
     */
    public DressClickListener(androidx.recyclerview.widget.ListAdapter adapter, ObjectCopier item, int position, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a ObtaTixAdapter owner and a DressItem. Any other kind
                // falls through to the series adapter and item casts.
                ObtaTixAdapter obtaTixAdapter = (ObtaTixAdapter) this.owner;
                DressItem dressItem = (DressItem) this.item;
                int dressPosition = this.position;
                Intrinsics.checkNotNullParameter(obtaTixAdapter, "this$0");
                ObtaTixAdapter.OnItemClickListener onItemClickListener = obtaTixAdapter.getListener();
                // With no listener registered on the adapter, the click is ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(dressItem, dressPosition);
                    return;
                }
                return;
            default:
                ObtaTixSeriesAdapter obtaTixSeriesAdapter = (ObtaTixSeriesAdapter) this.owner;
                ObtaTixSeriesListItem obtaTixSeriesListItem = (ObtaTixSeriesListItem) this.item;
                int seriesPosition = this.position;
                Intrinsics.checkNotNullParameter(obtaTixSeriesAdapter, "this$0");
                ObtaTixSeriesAdapter.OnSeriesClickListener onItemClickListener2 = obtaTixSeriesAdapter.getItemClickListener();
                // The series branch also checks the item for null before handing it on.
                if (onItemClickListener2 != null) {
                    Intrinsics.checkNotNullExpressionValue(obtaTixSeriesListItem, "item");
                    onItemClickListener2.onItemClick(obtaTixSeriesListItem, seriesPosition);
                    return;
                }
                return;
        }
    }
}
