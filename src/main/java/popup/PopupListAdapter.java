/*
 * Builds the rows of a popup list from a list of PopupItem. The constructor reads dimensions, the
 * font scale and colors once. getView inflates a row or reuses a recycled one through a ViewHolder
 * tag, then sets everything again for the current item: padding by position in the list, enabled
 * state, hint dot, icon, title text and size, and either a check box or an arrow. Because rows are
 * recycled, every property that one item changes has to be set for all items.
 */
package popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.ixlalor.twspods.R;

import java.util.List;
import java.util.Objects;

import textsize.TextSizeUtil;

public class PopupListAdapter extends BaseAdapter {
    public Context context;

    /**
     * Read by index on each getView call; the list passed in is kept as is, not copied.
     */
    public List<PopupItem> items;
    public ColorStateList textColorNormal;
    public int selectedTextColor;
    public float titleTextSize;
    public float fontScale;
    public int titleMarginStart;
    public int itemPaddingVertical;
    public int itemMinHeight;
    public int verticalPadding;
    public int contentMinWidthWithCheckbox;
    public View.AccessibilityDelegate accessibilityDelegate;
    /**
     * When true, titles use a fixed 16dip size instead of the pixel size scaled by fontScale.
     */
    public boolean useFixedTextSize = false;

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public ImageView arrow;
        public COUIHintRedDot redDot;
        public CheckBox checkBox;
    }

    public PopupListAdapter(Context context, List<PopupItem> items) {
        this.context = context;
        this.items = items;
        Resources resources = context.getResources();
        verticalPadding = resources.getDimensionPixelSize(R.dimen.coui_popup_list_padding_vertical);
        itemPaddingVertical = resources.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_padding_top_and_bottom);
        itemMinHeight = resources.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_min_height);

        contentMinWidthWithCheckbox =
                resources.getDimensionPixelOffset(R.dimen.coui_popup_list_window_content_min_width_with_checkbox);

        titleMarginStart = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_margin_left);
        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.coui_popup_list_window_item_title_text_size);

        // The font scale is captured once here, so only an adapter created later sees a change to
        // it.
        fontScale = context.getResources().getConfiguration().fontScale;

        accessibilityDelegate = new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The check box reports an empty class name instead of its widget class to
                // accessibility services.
                info.setClassName("");
            }
        };

        TypedArray a =
                context.obtainStyledAttributes(new int[]{R.attr.couiPopupListWindowTextColor, R.attr.couiColorPrimaryTextOnPopup});
        // The normal title color comes from a fixed color resource, not from index 0 of the
        // attribute array.
        textColorNormal = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, R.color.coui_popup_list_window_text_color_light);
        // Index 1 is couiColorPrimaryTextOnPopup; if the theme lacks it, the color resource is
        // used instead.
        selectedTextColor = a.getColor(1, context.getResources().getColor(R.color.coui_popup_list_selected_text_color));
        a.recycle();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id names whatever item currently sits at that
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A new row has its children looked up once and cached in the tag; a recycled row reuses
        // that holder, so every property below must be set again or values from an earlier item
        // remain.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.coui_popup_list_window_item, parent, false);
            viewHolder.icon = view.findViewById(R.id.popup_list_window_item_icon);
            viewHolder.title = view.findViewById(R.id.popup_list_window_item_title);
            LinearLayout linearLayout = view.findViewById(com.oplus.anim.R.id.content);
            viewHolder.redDot = view.findViewById(R.id.red_dot);
            viewHolder.checkBox = view.findViewById(com.oplus.anim.R.id.checkbox);
            viewHolder.arrow = view.findViewById(R.id.arrow);
            // The delegate and the cleared background are applied only when the layout contains a
            // check box.
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setAccessibilityDelegate(accessibilityDelegate);
                viewHolder.checkBox.setBackground(null);
            }
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // first and last items get the extra list padding
        if (getCount() == 1) {
            // Example with itemMinHeight 48, verticalPadding 8 and itemPaddingVertical 12: a lone
            // item gets minimum height 64 and 20 pixels of padding at top and bottom.
            view.setMinimumHeight(itemMinHeight + verticalPadding * 2);
            view.setPadding(view.getPaddingStart(), itemPaddingVertical + verticalPadding, view.getPaddingEnd(),
                    itemPaddingVertical + verticalPadding);
        } else {
            // With the same numbers, the first row gets minimum height 56, top padding 20 and
            // bottom 12; the last row mirrors this, and middle rows get 48 and 12 on both sides.
            if (position == 0) {
                view.setMinimumHeight(itemMinHeight + verticalPadding);
                view.setPadding(view.getPaddingStart(), itemPaddingVertical + verticalPadding, view.getPaddingEnd(),
                        itemPaddingVertical);
            } else if (position == getCount() - 1) {
                view.setMinimumHeight(itemMinHeight + verticalPadding);
                view.setPadding(view.getPaddingStart(), itemPaddingVertical, view.getPaddingEnd(),
                        itemPaddingVertical + verticalPadding);
            } else {
                view.setMinimumHeight(itemMinHeight);
                view.setPadding(view.getPaddingStart(), itemPaddingVertical, view.getPaddingEnd(),
                        itemPaddingVertical);
            }
        }

        boolean enabled = items.get(position).enabled;
        view.setEnabled(enabled);

        PopupItem item = this.items.get(position);
        COUIHintRedDot couiHintRedDot = viewHolder.redDot;
        couiHintRedDot.setPointNumber(item.pointNumber);
        // -1 sets mode 0 and leaves visibility unchanged, 0 sets mode 1 (a plain dot), and any
        // other value, such as 5, sets mode 2 with that number.
        if (item.pointNumber != -1) {
            if (item.pointNumber != 0) {
                couiHintRedDot.setPointMode(2);
                couiHintRedDot.setVisibility(View.VISIBLE);
            } else {
                couiHintRedDot.setPointMode(1);
                couiHintRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            couiHintRedDot.setPointMode(0);
        }

        ImageView imageView = viewHolder.icon;
        TextView textView = viewHolder.title;
        PopupItem item2 = this.items.get(position);
        LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        Objects.requireNonNull(item2);
        // Rows without an icon hide the image view; the title start margin is set only for rows
        // that have one.
        if (item2.icon == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            textLayoutParams.setMarginStart(titleMarginStart);
            Drawable drawable = item2.icon;
            if (drawable == null) {
                drawable = context.getResources().getDrawable(0);
            }
            imageView.setImageDrawable(drawable);
        }
        textView.setLayoutParams(textLayoutParams);

        // item title
        TextView titleText = viewHolder.title;
        PopupItem item3 = this.items.get(position);
        titleText.setEnabled(enabled);
        // The text appearance is applied before color and size because it would otherwise
        // overwrite them.
        titleText.setTextAppearance(R.style.couiTextAppearanceBodyL);
        titleText.setText(item3.title);
        titleText.setTextColor(this.textColorNormal);
        // Item textColor overrides the list color unless it is the default -1, which keeps
        // the normal color.
        if (item3.textColor != -1) {
            titleText.setTextColor(item3.textColor);
        }

        if (useFixedTextSize) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            // The size is in pixels: the pixel dimension is passed to TextSizeUtil with fontScale
            // and 5.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    TextSizeUtil.getScaledTextSize(titleTextSize, fontScale, 5));
        }

        // The row root is cast here, so the item layout's root must be a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) view;
        CheckBox checkbox = viewHolder.checkBox;
        ImageView arrow = viewHolder.arrow;
        TextView titleText2 = viewHolder.title;
        PopupItem item4 = this.items.get(position);
        boolean hasSubItems = item4.hasSubItems();
        if (item4.hasCheckBox) {
            final int minWidth = linearLayout.getMinimumWidth();
            // Check box rows get the wider minimum width so the title and the box fit side by
            // side.
            if (minWidth != contentMinWidthWithCheckbox) {
                linearLayout.setMinimumWidth(contentMinWidthWithCheckbox);
            }
            // Rows with sub items show the arrow instead of a check box even when hasCheckBox is
            // set.
            if (hasSubItems) {
                arrow.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setChecked(item4.checked);
                checkbox.setEnabled(enabled);
                if (item4.checked) {
                    // Checked rows use the selected color for the title and the check box button.
                    titleText2.setTextColor(this.selectedTextColor);
                        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(checkbox);
                        ColorStateList color = ColorStateList.valueOf(this.selectedTextColor);
                        // mutate gives this row's drawable its own state, so the tint does not
                        // spread to other drawables that share that state.
                        androidx.core.graphics.drawable.DrawableCompat.setTintList(buttonDrawable.mutate(), color);
                }
            }
        } else {
            final int minWidth = linearLayout.getMinimumWidth();
            // The minimum width is cleared only when it equals the check box width, so a recycled
            // check box row shrinks back while any other minimum width is kept.
            if (minWidth == contentMinWidthWithCheckbox) {
                linearLayout.setMinimumWidth(0);
            }
            checkbox.setVisibility(View.GONE);
            arrow.setVisibility(hasSubItems ? View.VISIBLE : View.GONE);
        }

        return view;
    }
}
