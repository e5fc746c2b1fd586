/*
 * List row for an equalizer preset. It shows a radio button while browsing and a checkbox while
 * editing, plus an optional tag badge, a divider and a card-style background. onBindViewHolder
 * caches the views. The setters store state in fields and push it to the cached views only once
 * those views exist, so values set before binding are applied at the next bind. cardPosition keeps
 * the last position given to COUICardListHelper, so the background is reset only when the position
 * changes.
 */
package com.oplus.melody.ui.component.detail.equalizer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.ixlalor.twspods.R;

public class CustomEqPreference extends CheckBoxPreference implements com.garberex.appcompat.preference.b, COUIRecyclerView.b {
    public RadioButton radioButton;
    public CheckBox checkBox;
    public TextView tagView;
    /**
     * Read by onClick and updateCompoundButtonVisibility. Assigning it does not refresh a bound
     * row until updateCompoundButtonVisibility runs or the row is rebound.
     */
    public boolean editMode;
    public Object extraData;
    /**
     * Empty or null hides the tag. The string "3" shows a drawable badge instead of text.
     */
    public String tagText;
    public View.OnClickListener widgetClickListener;
    public View widgetLayout;
    public View divider;
    public View itemView;
    public boolean dividerVisible;
    public boolean bound;
    public TextView titleView;
    public RelativeLayout textContainer;
    /**
     * Starts at 0, so on the first bind a computed position of 0 is not applied to the view.
     */
    public int cardPosition = 0;
    public int dividerPadding;

    public CustomEqPreference(Context context) {
        super(context, null);
        setLayoutResource(R.layout.melody_ui_preference_custom_eq);
        setWidgetLayoutResource(R.layout.melody_ui_preference_widget_checkbox_custom);
        this.dividerPadding = context.getResources().getDimensionPixelSize(R.dimen.coui_preference_divider_default_horizontal_padding);
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        this.itemView = preferenceViewHolder.itemView;
        this.bound = true;
        updateCardPosition();
        this.radioButton = (RadioButton) preferenceViewHolder.findViewById(com.oplus.anim.R.id.radio);
        this.checkBox = (CheckBox) preferenceViewHolder.findViewById(android.R.id.checkbox);
        this.tagView = (TextView) preferenceViewHolder.findViewById(R.id.tag);
        this.textContainer = (RelativeLayout) preferenceViewHolder.findViewById(R.id.text_container);
        this.widgetLayout = preferenceViewHolder.findViewById(R.id.widget_layout);
        this.divider = preferenceViewHolder.findViewById(R.id.divider);
        this.radioButton.setChecked(this.mChecked);
        updateCompoundButtonVisibility();
        // Lets a listener get this preference back through the clicked view's getTag().
        this.widgetLayout.setTag(this);
        this.widgetLayout.setOnClickListener(this.widgetClickListener);
        this.widgetLayout.setClickable(this.widgetClickListener != null);
        this.divider.setVisibility(this.dividerVisible ? 0 : 8);
        // titleView must be set before updateTagView, which uses it without a null check.
        this.titleView = (TextView) preferenceViewHolder.findViewById(android.R.id.title);
        updateTagView();
    }

    /**
     * In edit mode the CheckBoxPreference toggle applies. Otherwise the row acts like a radio
     * choice: a checked row ignores taps, and an unchecked row becomes checked only if the change
     * listener accepts true.
     */
    @Override // androidx.preference.Preference
    public void onClick() {
        if (this.editMode) {
            super.onClick();
        } else {
            if (this.mChecked) {
                return;
            }
            if (callChangeListener(Boolean.TRUE)) {
                setChecked(true);
            }
        }
    }

    @Override // com.garberex.appcompat.preference.b
    public boolean c() {
        return this.bound;
    }

    @Override // com.garberex.appcompat.preference.b
    public int d() {
        return this.dividerPadding;
    }

    @Override // com.garberex.appcompat.preference.b
    public int e() {
        return this.dividerPadding;
    }

    /**
     * Sets both buttons and jumps their drawables to the end state, so no check animation plays.
     * It does nothing before the first bind and does not touch the preference's own checked state.
     */
    public void setButtonChecked(boolean z) {
        CheckBox checkBox = this.checkBox;
        if (checkBox == null || this.radioButton == null) {
            return;
        }
        checkBox.setChecked(z);
        this.radioButton.setChecked(z);
        this.checkBox.jumpDrawablesToCurrentState();
        this.radioButton.jumpDrawablesToCurrentState();
    }

    /**
     * True only when the bound view is a COUICardListSelectedItemLayout and COUICardListHelper.b
     * returns 1 or 2. Before binding, itemView is null and the result is false.
     */
    @Override
    public boolean k() {
        if (!(this.itemView instanceof COUICardListSelectedItemLayout)) {
            return false;
        }
        int position = com.garberex.appcompat.cardlist.COUICardListHelper.b(this);
        return position == 1 || position == 2;
    }

    /**
     * A null listener makes the widget area unclickable. Before binding, only the field is set,
     * and onBindViewHolder applies it later.
     */
    public void setWidgetClickListener(View.OnClickListener onClickListener) {
        this.widgetClickListener = onClickListener;
        View view = this.widgetLayout;
        if (view != null) {
            view.setTag(this);
            this.widgetLayout.setOnClickListener(this.widgetClickListener);
            this.widgetLayout.setClickable(this.widgetClickListener != null);
        }
    }

    @Override
    public View l() {
        return this.titleView;
    }

    public void setDividerVisible(boolean z) {
        this.dividerVisible = z;
        View view = this.divider;
        if (view != null) {
            view.setVisibility(z ? 0 : 8);
        }
    }

    /**
     * Returns early when the row has no parent. Example: in a group of four whose last entry is a
     * hidden AddCustomEqPreference, a row at index 2 passes count 3 and index 2 to
     * COUICardListHelper.a.
     */
    public void updateCardPosition() {
        PreferenceGroup preferenceGroup = getParent();
        if (preferenceGroup == null) {
            return;
        }
        // Hidden "add" entries do not count towards the card group size
        int count = preferenceGroup.getPreferenceCount();
        int index = 0;
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if ((preference instanceof AddCustomEqPreference) && !((AddCustomEqPreference) preference).isVisible()) {
                count--;
            }
            if (preference == this) {
                index = i;
            }
        }
        int position = com.garberex.appcompat.cardlist.COUICardListHelper.a(count, index);
        if (this.cardPosition != position) {
            View view = this.itemView;
            // With no bound view the new position is not stored, so the next bind computes it and
            // applies it again.
            if (view == null) {
                return;
            }
            com.garberex.appcompat.cardlist.COUICardListHelper.d(view, position);
            this.cardPosition = position;
        }
    }

    /**
     * 0 is VISIBLE and 8 is GONE. Editing shows only the checkbox, browsing shows only the radio
     * button, and nothing happens before binding.
     */
    public void updateCompoundButtonVisibility() {
        if (this.checkBox == null || this.radioButton == null) {
            return;
        }
        if (this.editMode) {
            this.checkBox.setVisibility(0);
            this.radioButton.setVisibility(8);
        } else {
            this.radioButton.setVisibility(0);
            this.checkBox.setVisibility(8);
        }
    }

    /**
     * Called from onBindViewHolder after every view is cached. The "3" branch below also uses
     * textContainer and titleView without null checks.
     */
    public final void updateTagView() {
        if (this.tagView == null) {
            return;
        }
        String str = this.tagText;
        if (TextUtils.isEmpty(str)) {
            this.tagView.setVisibility(8);
            this.tagView.setText("");
        } else {
            this.tagView.setVisibility(0);
            // For "3" only the background is set, so the text view keeps whatever text it had
            // before.
            if (str.equals(String.valueOf(3))) {
                this.tagView.setBackgroundResource(R.drawable.melody_ui_equalizer_dynaudio);
            } else {
                this.tagView.setText(str);
            }
        }
        // Example: a 300 px container and a 60 px tag give the title a 240 px maximum width. Any
        // other tag removes an earlier limit by setting Integer.MAX_VALUE.
        if (String.valueOf(3).equals(this.tagText)) {
            // Limit the title so it leaves room for the tag badge once laid out
            this.textContainer.post(() -> this.titleView.setMaxWidth(this.textContainer.getWidth() - this.tagView.getWidth()));
        } else {
            this.titleView.setMaxWidth(Integer.MAX_VALUE);
        }
    }
}
