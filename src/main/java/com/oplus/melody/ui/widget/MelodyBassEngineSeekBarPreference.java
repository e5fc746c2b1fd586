/*
 * Keeps the bar's state in public fields that other code fills. On every bind, or call to
 * refreshView, it copies seekBarMax, progress and the enabled state onto the seek bar. Before the
 * first bind refreshView does nothing, and the next bind shows the stored values.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.ixlalor.twspods.R;

/**
 * The bass engine level of the custom equalizer: a seek bar whose units are the value span times
 * {@link #scale} (CustomEqObserver sets the range and progress from the earphone's value).
 */
public class MelodyBassEngineSeekBarPreference extends COUIPreference {
    public int minValue;
    public int maxValue;
    /** Seek bar units per value step. */
    public int scale = 10;
    /**
     * Bar maximum, the value span times scale; values −2 to 3 with scale 10 give 50.
     */
    public int seekBarMax;
    public int progress;
    public COUISeekBar seekBar;
    public SeekBarListener seekBarListener;

    /** Told of the bar's changes. */
    public interface SeekBarListener {
    }

    public MelodyBassEngineSeekBarPreference(Context context) {
        this(context, null);
    }

    public MelodyBassEngineSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.melody_ui_preference_seek_bar);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.seekBar = (COUISeekBar) holder.findViewById(R.id.section_seek_bar_mark);
        refreshView();
    }

    /** Shows the current range and progress on the bar. */
    public void refreshView() {
        if (this.seekBar != null) {
            this.seekBar.setMax(this.seekBarMax);
            this.seekBar.setProgress(this.progress);
            // Follows the preference's enabled state on every refresh.
            this.seekBar.setEnabled(isEnabled());
        }
    }
}
