/*
 * Base list adapter over parallel arrays: entries give the row count and display text, entryValues
 * the value at each position, and summaries optional secondary text.
 */
package multiselect;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import app.ui.click.ViewClickDispatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class EntryAdapter extends BaseAdapter {
    // 默认标签
    public static final int DEFAULT_FLAG = 0;

    public Context context;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public CharSequence[] summaries;
    public List<String> selectedValues;
    public EntryAdapterListener listener;
    public long lastUpdateTime;
    /**
     * One listener instance is shared by every row view a subclass attaches it to.
     */
    public final View.OnClickListener itemClickListener = new ViewClickDispatcher(this, 4);

    public EntryAdapter(Context context, CharSequence[] entries, CharSequence[] entryValues, CharSequence[] summaries) {
        this.selectedValues = new ArrayList();
        this.lastUpdateTime = 0L;
        // 上下文
        this.context = context;
        // 前台展示值
        this.entries = entries;
        // 后台保存值
        this.entryValues = entryValues;
        // 摘要文本
        this.summaries = summaries;
    }

    public CharSequence getEntryValue(int position) {
        // entryValues is indexed by entry positions, so when it is non-null it must be at least as
        // long as entries, or ArrayIndexOutOfBoundsException is thrown.
        return this.entryValues == null? null:this.entryValues[position];
    }

    public int getCount() {
        // A null entries array gives zero rows, whatever entryValues holds.
        return this.entries == null? 0:this.entries.length;
    }

    public Object getItem(int position) {
        return this.entryValues == null?null:this.entryValues[position];
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public interface EntryAdapterListener {
    }
}
