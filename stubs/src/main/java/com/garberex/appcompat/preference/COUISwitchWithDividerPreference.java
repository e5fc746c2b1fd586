package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor UI library's switch preference with a divider before the switch
 * (com.garberex.appcompat.preference.COUISwitchWithDividerPreference): a plain COUISwitchPreference.
 */
public class COUISwitchWithDividerPreference extends COUISwitchPreference {
    public COUISwitchWithDividerPreference(Context context) {
        super(context);
    }

    public COUISwitchWithDividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUISwitchWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private OnCheckedChangeListener onMainLayoutClickListener;

    /** Told when the row is clicked outside its switch. */
    public interface OnCheckedChangeListener {
        void onMainLayoutClick();
    }

    public OnCheckedChangeListener getOnMainLayoutClickListener() {
        return onMainLayoutClickListener;
    }

    public void setOnMainLayoutClickListener(OnCheckedChangeListener listener) {
        this.onMainLayoutClickListener = listener;
    }

    @Override
    public void onBindViewHolder(androidx.preference.PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        android.view.View switchView = holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchView != null) {
            // The switch itself toggles; the rest of the row goes to the main-layout listener.
            switchView.setClickable(true);
        }
    }

    @Override
    protected void onClick() {
        if (onMainLayoutClickListener != null) {
            onMainLayoutClickListener.onMainLayoutClick();
        } else {
            super.onClick();
        }
    }
}
