/*
 * Builds the earphone row: the title comes from the view model, and the row follows the model's
 * state, observed with the fragment as owner. A click on the button asks the fragment to play
 * unless the row is in stop mode (viewMode 2), and to stop otherwise. A tap on the row itself acts
 * only in state 4. updateViewState keeps viewMode, the icon and the summary in step.
 * onBindViewHolder redraws the icon from viewMode because the view can be rebound after the state
 * has changed.
 */
package com.oplus.melody.ui.component.finddevice.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ixlalor.twspods.R;

import app.executor.ThreadPools;
import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceViewModel;
import app.ui.handler.ActionRunnable;
import app.wear.ValueObserver;
import qe.FindDeviceCallback;

/**
 * The find-device screen's earphone row: the earphone's title and a button that plays the find
 * tone or, while it plays, stops it. The row follows the screen state of {@link FindDeviceViewModel};
 * once the tone stopped with a known location (state 4) it offers the map, which a tap opens.
 */
public class FindDevicePreference extends Preference {
    /** Names of the screen states, for the log. */
    public static final SparseArray<String> VIEW_STATE_NAMES = new SparseArray<>();

    static {
        VIEW_STATE_NAMES.put(2, "CONNECTING");
        VIEW_STATE_NAMES.put(3, "PLAYING");
        VIEW_STATE_NAMES.put(4, "STOPPED_WITH_LOCATION");
        VIEW_STATE_NAMES.put(5, "STOPPED");
        VIEW_STATE_NAMES.put(6, "FIND_MODE_FAILED");
        VIEW_STATE_NAMES.put(8, "STOPPED_WORN_OR_DISCONNECTED");
    }

    /**
     * Plays or stops the tone and opens the location for this row.
     */
    public final FindDeviceFragment fragment;
    /** The screen that owns the row. */
    public FindDeviceCallback callback;
    /**
     * Null until the first bind; setButtonIcon checks for that, so before binding a state update
     * only changes viewMode.
     */
    public ImageView actionButton;
    /**
     * Only read in this class; onClick tests it for 4.
     */
    public int viewState = -1;
    /** 2 while the row shows the stop button, 1 otherwise. */
    public int viewMode = 1;

    public FindDevicePreference(Context context, FindDeviceFragment fragment, FindDeviceViewModel viewModel) {
        super(context);
        this.fragment = fragment;
        setWidgetLayoutResource(R.layout.melody_ui_find_device_action);
        // A null or empty title falls back to the device name, since TextUtils.isEmpty treats both
        // as empty.
        setTitle(TextUtils.isEmpty(viewModel.title) ? viewModel.deviceName : viewModel.title);
        viewModel.state.observe(fragment, new ValueObserver(this, 4));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.actionButton = (ImageView) holder.findViewById(R.id.find_device_action);
        // viewMode is read at click time, not at bind time, so a tap after a state change picks
        // the current action: true (play) unless the stop button shows.
        this.actionButton.setOnClickListener(v -> fragment.playOrStopVoiceTone(viewMode != 2));
        setButtonIcon(getContext(), this.actionButton, viewMode == 2
                ? R.drawable.melody_ui_finddevice_pause_button : R.drawable.melody_ui_finddevice_play_button);
    }

    @Override
    protected void onClick() {
        if (this.viewState == 4) {
            fragment.viewLocation();
        }
    }

    /**
     * Does nothing while button is null, that is, before the row is bound.
     */
    public void setButtonIcon(Context context, ImageView button, int drawableId) {
        if (button != null) {
            button.setImageDrawable(context.getDrawable(drawableId));
        }
    }

    /**
     * Shows the state: the stop button while playing (3), the play button otherwise, and the map
     * offer when the location is known (4). wasPlaying tells whether the row showed the stop button
     * until now.
     */
    public void updateViewState(int state, boolean wasPlaying) {
        if (state == 3) {
            this.viewMode = 2;
            // Posted to the main thread and run later, after viewMode is already 2.
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new ActionRunnable(this, 4));
        } else {
            this.viewMode = 1;
            // Only a row that was showing the stop button needs its icon put back; otherwise the
            // play icon is already on show.
            if (wasPlaying) {
                setButtonIcon(getContext(), this.actionButton, R.drawable.melody_ui_finddevice_play_button);
            }
        }
        // Every state other than 4 clears the summary, so the map prompt goes away as soon as the
        // tone plays again or the location is lost.
        setSummary(state == 4 ? getContext().getString(R.string.melody_ui_find_device_play_prompt_view) : null);
    }
}
