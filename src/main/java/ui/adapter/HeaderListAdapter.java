/*
 * Adapter with an optional header row. With hasHeader, position 0 is view type 0 and uses the
 * header layout. Every other position is type 1 and uses the item layout. The count grows by one,
 * so adapter position p maps to items index p - 1. Binding is left to subclasses.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;

import java.util.List;

public abstract class HeaderListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> items;

    public final boolean hasHeader;

    public HeaderListAdapter(List<T> items, boolean hasHeader) {
        this.items = items;
        this.hasHeader = hasHeader;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, header included. For example, 3 items with a header give 4
        // rows, and 3 items without one give 3.
        if (items == null) return 0;
        return hasHeader ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is used only for the header, and only when hasHeader is set. Without a header,
        // every row is type 1.
        return (hasHeader && position == 0) ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout. Any other value falls through to the item
        // layout.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.melody_ui_fragment_voice_order_item_header, parent, false));
            default:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.melody_ui_fragment_voice_order_item, parent, false));
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public static final int defaultType = 0;

        public final View rootView;
        public final SparseArray<View> views;

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            // Same caching as in BindingAdapter. A null lookup is stored but reads back as null,
            // so it is repeated on later calls.
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            views = new SparseArray<>();
        }

    }
}
