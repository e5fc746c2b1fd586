/*
 * Each row reuses the handed-back view or inflates the platform's one-line list item; null items
 * count as an empty list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Stand-in for the vendor UI library's list adapter of dialogs (adapter.DialogListAdapter,
 * COUIListDialogAdapter): one text row per item.
 */
public class DialogListAdapter extends BaseAdapter {
    protected final Context context;
    protected final CharSequence[] items;

    public DialogListAdapter(Context context, CharSequence[] items) {
        this.context = context;
        this.items = items == null ? new CharSequence[0] : items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items[position]);
        return view;
    }
}
