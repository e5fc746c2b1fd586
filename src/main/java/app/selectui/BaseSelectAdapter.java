/*
 * Base list adapter over parallel arrays of entry labels, values and summaries. The row count
 * comes from entries alone and is zero when entries is null. getItem returns the value at a
 * position, and every row reports id 0.
 */
package app.selectui;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.click.ClickRouter;

public abstract class BaseSelectAdapter extends BaseAdapter {

    public SelectListener listener;
    public Context context;
    public CharSequence[] values;
    public List<String> keys = new ArrayList<>();
    public CharSequence[] entries;
    public CharSequence[] summaries;

    public static final int NO_POSITION = 0;

    public BaseSelectAdapter(Context context, CharSequence[] entries, CharSequence[] values, CharSequence[] summaries) {
        this.context = context;
        this.entries = entries;
        this.values = values;
        this.summaries = summaries;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.length;
    }

    @Override
    public Object getItem(int position) {
        // Values must be at least as long as entries, or a position past its end throws.
        return values == null ? null : values[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One click listener instance is shared by every row; subclasses attach it to each row view
     * they bind.
     */
    public final View.OnClickListener itemClickListener = new ClickRouter(this, 9);

    public interface SelectListener {
    }
}
