/*
 * Passes every configuration change the scroll view reports to the builder as one full
 * adjustLayout call. The Configuration value itself is never handed on, so the builder lays out
 * again from its own state.
 */
package app.alertdialog;

import android.content.res.Configuration;
import android.view.View;

import com.garberex.appcompat.dialog.widget.COUIMaxHeightNestedScrollView;

/** Lays the dialog out again when the message's scroll view sees a configuration change. */
public class ScrollConfigChangeListener implements COUIMaxHeightNestedScrollView.ConfigChangeListener {
    public final AdaptiveAlertDialogBuilder builder;
    public final View scrollView;

    public ScrollConfigChangeListener(AdaptiveAlertDialogBuilder builder, View scrollView) {
        this.builder = builder;
        this.scrollView = scrollView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Nothing is filtered, so each reported change, even a repeated one, costs a full
        // relayout.
        builder.adjustLayout();
    }
}
