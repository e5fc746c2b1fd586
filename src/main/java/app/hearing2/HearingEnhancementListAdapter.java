/*
 * RecyclerView adapter for saved hearing-enhancement entries, with an optional header view at
 * position 0 that uses view type 1. Mode 1 shows a switch per row, which is on for the row whose
 * uid matches selectedEntity when selectable is true. Mode 2 shows checkboxes backed by
 * selectedSet and greys out the active entry. Each row stores its entity as a view tag, so two
 * shared click listeners can resolve the tapped item. Every bind also sets a card position value
 * and passes it to COUICardListHelper.d.
 */
package app.hearing2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.cardlist.COUICardListHelper;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.ui.widget.MelodyCompatCheckBox;

import app.ui.click.DispatchingClickListener;
import app.ui.click.ViewClickDispatcher;
import ui.adapter.ItemListAdapter;
import ui.adapter.ListItemViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HearingEnhancementListAdapter extends ItemListAdapter {
    /**
     * 1 is switch mode and 2 is checkbox mode. Binding leaves visibilities unchanged for any other
     * value.
     */
    public int mode;
    /**
     * Entities ticked in mode 2. Lookup relies on the entity's equals and hashCode.
     */
    public final Set<HearingEnhancementEntity> selectedSet = new HashSet<>();
    public HearingEnhancementListAdapter.ItemClickListener itemClickListener;
    public HearingEnhancementListAdapter.ItemCheckListener checkListener;
    public HearingEnhancementListAdapter.SelectionChangeListener selectionListener;
    public boolean selectable;
    /**
     * The entry shown as active. It is matched by uid, not by identity.
     */
    public HearingEnhancementEntity selectedEntity;
    public View headerView;
    public HearingEnhancementListAdapter.HeaderListener headerListener;
    public final View.OnClickListener rowClickHandler;
    public final View.OnClickListener checkClickHandler;

    public HearingEnhancementListAdapter(List<Object> source) {
        super(null);
        this.mode = 1;
        this.rowClickHandler = new DispatchingClickListener(this, 14);
        this.checkClickHandler = new ViewClickDispatcher(this, 15);
        this.setHasStableIds(true);
    }

    /**
     * Item count minus the header row, never below 0. With a header and 5 items, this returns 4.
     */
    public int getDataItemCount() {
        int count = this.getItemCount();
        if (this.headerView != null) {
            count = count == 0 ? 0 : count - 1;
        }

        return count;
    }

    /**
     * Switching mode always clears the selection. The listener must be a DeleteMenuListener,
     * because the cast throws for any other implementation.
     */
    public void setMode(int m) {
        this.mode = m;
        this.selectedSet.clear();
        if (this.selectionListener != null) {
            ((DeleteMenuListener) this.selectionListener).onSelectionChanged(this.selectedSet);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && this.headerView != null ? 1 : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id follows its place in the list and not its entity.
        return (long) position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemViewHolder vh = (ListItemViewHolder) holder;
        // A position outside the list gives null, which skips all entity binding but still applies
        // the card position below.
        Object item = this.items != null && this.items.size() > position && position >= 0 ? this.items.get(position) : null;
        if (item instanceof HearingEnhancementEntity) {
            HearingEnhancementEntity data = (HearingEnhancementEntity) item;
            TextView nameView = (TextView) vh.findView(R.id.detect_name);
            TextView timeView = (TextView) vh.findView(R.id.detect_time);
            View infoLayout = vh.findView(R.id.info_layout);
            View itemLayout = vh.findView(R.id.item_view);
            View dividerLayout = vh.findView(R.id.divider);
            MelodyCompatCheckBox checkBox = (MelodyCompatCheckBox) vh.findView(R.id.check_box);
            COUISwitch toggle = (COUISwitch) vh.findView(R.id.switch_btn);
            toggle.stopLoading();
            // With a non-empty name, the second line shows that name. Otherwise the second line is
            // made invisible (4) but keeps its space.
            if (!TextUtils.isEmpty(data.getName())) {
                nameView.setText(data.getDisplayName(R.string.melody_ui_hearing_enhancement_display_named_prefix));
                timeView.setText(data.getName());
                timeView.setVisibility(0);
            } else {
                nameView.setText(data.getDisplayName(R.string.melody_ui_hearing_enhancement_display_named_prefix));
                timeView.setVisibility(4);
            }

            switch (this.mode) {
                case 1:
                    toggle.setVisibility(0);
                    checkBox.setVisibility(4);
                    dividerLayout.setVisibility(0);
                    break;
                case 2:
                    toggle.setVisibility(4);
                    checkBox.setVisibility(0);
                    dividerLayout.setVisibility(4);
            }

            // TextUtils.equals accepts null uids. The switch shows this match only while
            // selectable is true.
            boolean isChecked = this.selectedEntity != null && TextUtils.equals(this.selectedEntity.getUid(), data.getUid());
            toggle.setChecked(this.selectable && isChecked);
            // Checkbox state 2 marks a selected row and 0 an unselected one.
            // jumpDrawablesToCurrentState skips the transition animation when a view is recycled.
            checkBox.setState(this.selectedSet.contains(item) ? 2 : 0);
            checkBox.jumpDrawablesToCurrentState();
            // In checkbox mode the active entry is greyed out and its checkbox is disabled, so it
            // cannot be picked.
            if (this.mode == 2 && isChecked) {
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.melody_ui_hearing_enhancement_item_disable, nameView.getContext().getTheme()));
                timeView.setTextColor(nameView.getContext().getResources().getColor(R.color.melody_ui_hearing_enhancement_item_disable, nameView.getContext().getTheme()));
                checkBox.setEnabled(false);
            } else {
                nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.melody_ui_common_text_color_title, nameView.getContext().getTheme()));
                timeView.setTextColor(nameView.getContext().getResources().getColor(R.color.melody_ui_common_text_color_summary, nameView.getContext().getTheme()));
                checkBox.setEnabled(true);
            }

            // The entity is stored as a tag on both click targets. rowClickHandler and
            // checkClickHandler read it back to find the tapped item.
            infoLayout.setTag(R.id.melody_ui_select_item_tag, item);
            infoLayout.setOnClickListener(this.rowClickHandler);
            itemLayout.setTag(R.id.melody_ui_select_item_tag, item);
            itemLayout.setOnClickListener(this.checkClickHandler);
            View listDivider = vh.findView(R.id.list_divider);
            if (listDivider != null) {
                // With a header and 3 rows, the data count is 3 and row positions are 1 to 3, so
                // the divider is hidden on the row at position 3.
                if (position == this.getDataItemCount()) {
                    listDivider.setVisibility(8);
                } else {
                    listDivider.setVisibility(0);
                }
            }
        }

        int rPos;
        // A single data row uses the fixed value 4. Otherwise, with a header, position 1 is first
        // mapped to 0; for example, header plus 3 rows at position 1 gives 0 before it is passed
        // to COUICardListHelper.a with the item count.
        if (this.getDataItemCount() == 1) {
            rPos = 4;
        } else {
            rPos = position;
            if (this.headerView != null) {
                rPos = (position == 1) ? 0 : position;
            }

            rPos = COUICardListHelper.a(this.getItemCount(), rPos);
        }

        COUICardListHelper.d(vh.itemView, rPos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemViewHolder holder;
        // Header holders wrap the existing headerView instead of inflating a layout.
        if (viewType == 1) {
            holder = new ListItemViewHolder(this.headerView, viewType, null);
        } else {
            int layoutId = viewType == 1 ? -1 : R.layout.melody_ui_hearing_enhancement_list_item;
            holder = new ListItemViewHolder(parent, layoutId, viewType, this);
        }

        return holder;
    }

    /**
     * This and the following interfaces declare no methods. They only type the listener fields.
     */
    public interface SelectionChangeListener {}

    public interface ItemCheckListener {}

    public interface ItemClickListener {}

    public interface HeaderListener {}
}
