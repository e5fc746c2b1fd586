/*
 * Adapter base over a list of T whose rows are ListItemViewHolder and which is itself the holder's
 * click-listener type. A null list counts as zero rows, and stable ids are turned off.
 */
package ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ListItemViewHolder>
        implements ListItemViewHolder.ItemClickListener {
    public List<T> items;

    public ItemListAdapter(List<T> data) {
        this.items = data;
        setHasStableIds(false);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
