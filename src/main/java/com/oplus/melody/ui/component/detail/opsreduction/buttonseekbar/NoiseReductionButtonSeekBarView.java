/*
 * A LinearLayout that keeps the earphone's noise reduction state in public fields for observers to
 * fill and applies it when asked. Callers set mEarphone, switchNoiseReductionInfo,
 * noiseReductionSettings or bothInEar, may call setDisabled, and then call updateView,
 * resetProgress or refreshUi. All three of those end in updateView. Of the stored state, only the
 * disabled flag reaches the view: updateView turns it into the enabled state and then asks for a
 * redraw.
 */
package com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionSettings;

/**
 * Noise reduction control of the detail screen: a button row with a seek bar. Observers set the
 * earphone's noise reduction info and settings here, then call {@link #updateView()}.
 */
public class NoiseReductionButtonSeekBarView extends LinearLayout {
    /** Companion value that callers read before calling in; it carries no meaning. */
    public static final int DEFAULT_LEVEL = 0;

    /** The view that runs this control's posted work: the control itself. */
    public View contentView = this;
    /** Whether both earbuds are in the ears, as the ear status observer last reported. */
    public boolean bothInEar;

    /** Earphone this view controls; command results for other addresses are ignored. */
    public EarphoneDTO mEarphone;
    /** Posts refreshes on the main thread. */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /** Last noise reduction info of the earphone. */
    public NoiseReductionInfoDTO switchNoiseReductionInfo;
    /** Current noise reduction settings; kept when the mode index is negative. */
    public NoiseReductionSettings noiseReductionSettings;
    /**
     * Kept apart from View's own enabled flag. It takes effect only when updateView next runs.
     */
    private boolean disabled;

    public NoiseReductionButtonSeekBarView(Context context) {
        super(context);
    }

    public NoiseReductionButtonSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Disables the control, e.g. while the earphone is not connected. */
    public void setDisabled(boolean disabled) {
        // Setting this alone changes nothing on screen, so callers follow it with updateView.
        this.disabled = disabled;
    }

    /** Applies the stored state to the view. */
    public void updateView() {
        // The enabled state is worked out again from disabled on every call, so a setEnabled made
        // elsewhere is overwritten by the next update.
        setEnabled(!disabled);
        // invalidate is a UI-thread call, so work that runs off the main thread should reach here
        // through mHandler.
        invalidate();
    }

    /** Puts the bar back to the stored noise reduction state, e.g. after a failed command. */
    public void resetProgress() {
        // Calls the same path as refreshUi, so both give the same result.
        updateView();
    }

    /** Redraws the view from its stored state, e.g. after a failed command. */
    public void refreshUi() {
        updateView();
    }
}
