/*
 * Keeps one feedback state and the page it belongs to. updatePage changes them and rebinds that
 * page, and onBindViewHolder shows the state on the matching page and the waiting text on every
 * other page. The pages come from the list that getItems returns.
 */
package com.oplus.melody.ui.component.control.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;

import java.util.ArrayList;
import java.util.List;

import wellevel.GuideItemInfo;

/**
 * Pages of the control guide's pager, one GuideItemInfo each (title, intro and hint), and the state
 * that GuidePageController last asked the open page to show (-1 none, 0 page opened, 1 success,
 * 2 failure), which the page shows under its hint.
 */
public class GuidePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<GuideItemInfo> items = new ArrayList<>();
    private int pageState = -1;
    private int pageIndex;

    public List<GuideItemInfo> getItems() {
        // The live list is returned; whoever fills it must notify the adapter, because the adapter
        // doesn't notice changes itself.
        return items;
    }

    /** Only the page-opened state (0) names its page; the feedback states apply to the page open. */
    public void updatePage(int state, int index) {
        // Example: updatePage(0, 2) moves to page 2; a later updatePage(2, 5) keeps page 2 and
        // shows the retry text there, ignoring the 5.
        if (state == 0) {
            pageIndex = index;
        }
        pageState = state;
        notifyItemChanged(pageIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty subclass is needed.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.melody_ui_control_guide_page, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuideItemInfo item = items.get(position);
        View page = holder.itemView;
        ((TextView) page.findViewById(R.id.control_guide_page_title)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.control_guide_page_intro)).setText(item.getContent());
        ((TextView) page.findViewById(R.id.control_guide_page_hint)).setText(item.getGuideHint());
        // States 0 and -1 both fall through to the waiting text.
        int state = position == pageIndex ? pageState : -1;
        ((TextView) page.findViewById(R.id.control_guide_page_feedback)).setText(state == 1 ? R.string.melody_ui_control_guide_success
                : state == 2 ? R.string.melody_ui_control_guide_retry_text : R.string.melody_ui_control_guide_waiting);
    }
}
