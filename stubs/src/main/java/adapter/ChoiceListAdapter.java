package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixlalor.twspods.R;

/**
 * Stand-in for the vendor UI library's choice list adapter of dialogs (adapter.ChoiceListAdapter, also
 * imported as app.choicelist.ChoiceListAdapter; COUIChoiceListAdapter): one row per item, in the given row
 * layout ({@code R.layout.coui_select_dialog_singlechoice} by default), with the item's summary below it and
 * its check mark.
 */
public class ChoiceListAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    private final CharSequence[] items;
    private final CharSequence[] summaries;
    private final boolean[] checkedItems;

    public ChoiceListAdapter(Context context, int layoutRes, CharSequence[] items, CharSequence[] summaries,
            boolean[] checkedItems, boolean multiChoice) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items == null ? new CharSequence[0] : items;
        this.summaries = summaries;
        this.checkedItems = checkedItems;
    }

    /**
     * A list in the default row layout; the flags tell whether nothing sits above the list and whether
     * nothing sits below it, which the rows need not tell apart here.
     */
    public ChoiceListAdapter(Context context, boolean topless, boolean bottomless, CharSequence[] items,
            CharSequence[] summaries, boolean[] checkedItems) {
        this(context, R.layout.coui_select_dialog_singlechoice, items, summaries, checkedItems, false);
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
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(items[position]);
        TextView summary = view.findViewById(android.R.id.text2);
        if (summary != null) {
            CharSequence text = summaries != null && position < summaries.length ? summaries[position] : null;
            summary.setText(text);
            summary.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
        View check = view.findViewById(android.R.id.checkbox);
        if (check instanceof CompoundButton) {
            ((CompoundButton) check).setChecked(checkedItems != null && position < checkedItems.length && checkedItems[position]);
        }
        return view;
    }
}
