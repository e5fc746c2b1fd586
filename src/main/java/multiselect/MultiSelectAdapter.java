/*
 * Renders each entry as a row with a title, an optional summary, a divider and a checkbox, checked
 * when the entry's display text is in selectedSet. As rows are bound, getView records the checked
 * positions in checkedPositions. getSelectedEntry uses those positions to pick one selected row
 * and return its value. Row clicks go to the shared itemClickListener, and each row carries its
 * entry value under melody_ui_select_item_tag.
 */
package multiselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.ixlalor.twspods.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiSelectAdapter extends EntryAdapter {
    public Set<String> selectedSet;
    /**
     * Filled only from getView, so positions whose rows were never bound are absent.
     */
    public Set<Integer> checkedPositions;

    public static final class ViewHolder {
        public TextView summaryView;
        public COUICheckBox checkBox;
        public ImageView dividerView;
        public TextView titleView;
    }

    public MultiSelectAdapter(Context context, CharSequence[] entries, CharSequence[] entryValues, CharSequence[] summaries, Set<String> selectedSet) {
        super(context, entries, entryValues, summaries);
        this.checkedPositions = new HashSet();
        this.selectedSet = selectedSet;
    }

    public CharSequence getSelectedEntry() {
        Integer selectedPos = null;
        if (this.checkedPositions != null) {
            int priorPos = -1;
            // A prior position exists only when selectedValues has two or more items; index 0 is
            // skipped, and the first later value equal to some entry's display text gives it.
            if (!(this.selectedValues == null || this.selectedValues.size() <= 1)) {
                List<CharSequence> list = Arrays.asList(this.entries);
                if (list != null) {
                    for (int i = 1; i < this.selectedValues.size(); i++) {
                        int pos = list.indexOf(this.selectedValues.get(i));
                        if (pos >= 0) {
                            priorPos = pos;
                            break;
                        }
                    }
                }
            }
            if (priorPos >= 0) {
                // 取第一个不同于优先位置的已选位置，找不到时保留最后一次取到的值
                Iterator<Integer> it = this.checkedPositions.iterator();
                // With a prior position, the first checked position that differs from it wins;
                // HashSet order is unspecified, so which one is not fixed. If only the prior
                // position is checked, it is returned, and an empty set leaves 0, returning
                // entryValues[0].
                selectedPos = 0;
                while (it.hasNext()) {
                    selectedPos = it.next();
                    if (selectedPos != null && selectedPos.intValue() != priorPos) {
                        break;
                    }
                }
            } else {
                // Without a prior position the smallest checked position wins, e.g. {3, 1, 4}
                // gives 1 and returns entryValues[1]; an empty set returns null.
                for (Integer pos3 : this.checkedPositions) {
                    if (selectedPos == null || pos3.intValue() < selectedPos.intValue()) {
                        selectedPos = pos3;
                    }
                }
            }
        }
        if (selectedPos != null) {
            return getEntryValue(selectedPos.intValue());
        }
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.melody_ui_color_multi_select_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_entry);
            holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.checkBox = (COUICheckBox) convertView.findViewById(R.id.rb_button);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder.dividerView != null) {
            // The last row, including a lone row, hides its divider (8 is View.GONE, 0 is
            // View.VISIBLE).
            if (getCount() == 1 || position == getCount() - 1) {
                holder.dividerView.setVisibility(8);
            } else {
                holder.dividerView.setVisibility(0);
            }
        }
        convertView.setTag(R.id.melody_ui_select_item_tag, this.entryValues == null?null:this.entryValues[position]);
        convertView.setOnClickListener(this.itemClickListener);
        // The checkbox ignores touches, so the row's click listener handles selection.
        holder.checkBox.setClickable(false);
        CharSequence entry = this.entries[position];
        holder.titleView.setText(entry);
        int summaryCount = this.summaries == null?0:this.summaries.length;
        // Positions past the end of summaries get no summary, so summaries may be shorter than
        // entries.
        CharSequence text = (position < 0 || position >= summaryCount) ? null : this.summaries[position];
        if (!TextUtils.isEmpty(text)) {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(text);
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }

        // Matching uses display text, not the entry value; state 2 marks a selected row and state
        // 0 an unselected one, and checkedPositions is updated to agree.
        if (this.selectedSet == null || !this.selectedSet.contains(entry)) {
            holder.checkBox.setState(0);
            this.checkedPositions.remove(position);
        } else {
            holder.checkBox.setState(2);
            this.checkedPositions.add(position);
        }
        return convertView;
    }
}
