/*
 * Shows each option as a row with a title, an optional summary and a radio button, and checks the
 * row whose value matches selectedValue. Rows are recycled through a ViewHolder kept in the view's
 * default tag. Each row also carries its value under a separate tag id and gets the click listener
 * shared from the base adapter.
 */
package app.selectui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlalor.twspods.R;

public class SingleSelectAdapter extends BaseSelectAdapter {

    public String selectedValue;
    public boolean soundEffectsEnabled = true;

    public SingleSelectAdapter(Context context, CharSequence[] entries, CharSequence[] values, CharSequence[] summaries, String selectedValue) {
        super(context, entries, values, summaries);
        this.selectedValue = selectedValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.melody_ui_single_select_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_entry);
            holder.summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_button);
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setSoundEffectsEnabled(soundEffectsEnabled);
        // Stored under its own tag id so the holder in the default tag stays intact; the value is
        // null when values is absent.
        convertView.setTag(R.id.melody_ui_select_item_tag, values == null ? null : values[position]);
        convertView.setOnClickListener(itemClickListener);
        CharSequence entry = entries[position];
        holder.titleView.setText(entry);
        int summariesLen = summaries == null ? 0 : summaries.length;
        // A missing or out-of-range summary hides the summary view; with two summaries, row 3
        // shows no summary.
        CharSequence summary = position >= 0 && position < summariesLen ? summaries[position] : null;
        if (!TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(summary);
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }
        // The button does not take clicks itself, so a tap is handled by the row's listener.
        holder.radioButton.setClickable(false);
        // Selection compares the row value (or the entry when values is absent) against selectedValue.
        if (TextUtils.equals(values == null ? entry : values[position], selectedValue)) {
            holder.radioButton.setChecked(true);
        } else {
            // Cleared explicitly because a recycled view may still be checked from the row it
            // showed before.
            holder.radioButton.setChecked(false);
        }
        return convertView;
    }

    public static final class ViewHolder {

        public TextView titleView;

        public TextView summaryView;

        public RadioButton radioButton;

        public ViewHolder() {
        }
    }
}
