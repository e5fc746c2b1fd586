/*
 * Vertical, centred column built in code with a progress indicator and a retry button. showLoading
 * and showRetry each show exactly one of the two, and every mode makes the whole layout visible,
 * so callers must hide it themselves once content loads. The layout starts in loading mode.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixlalor.twspods.R;

/**
 * The error state of a screen whose content failed to load: a loading indicator, or a retry
 * button.
 */
public class MelodyErrorLayout extends LinearLayout {
    private final ProgressBar mLoadingView;
    private final Button mRetryButton;

    public MelodyErrorLayout(Context context) {
        this(context, null);
    }

    public MelodyErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLoadingView = new ProgressBar(context);
        mRetryButton = new Button(context);
        mRetryButton.setText(R.string.melody_ui_error_retry);
        addView(mLoadingView);
        addView(mRetryButton);
        showLoading();
    }

    /** Shows the loading indicator. */
    public void showLoading() {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(VISIBLE);
        mRetryButton.setVisibility(GONE);
    }

    /** Shows the retry button, which calls the listener. */
    public void showRetry(View.OnClickListener listener) {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mRetryButton.setVisibility(VISIBLE);
        // Each call replaces the listener; a null listener leaves the button visible but doing
        // nothing.
        mRetryButton.setOnClickListener(listener);
    }

    /** Shows the loading indicator (state 2) or the retry button (3), as a page's load goes. */
    public void setLoadingState(int state) {
        setVisibility(VISIBLE);
        // Any other state hides both children while the layout stays visible; for example, state 1
        // shows an empty area.
        mLoadingView.setVisibility(state == 2 ? VISIBLE : GONE);
        mRetryButton.setVisibility(state == 3 ? VISIBLE : GONE);
    }
}
