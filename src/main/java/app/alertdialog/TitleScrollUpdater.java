/*
 * Runnable that reads the title scroll view's first child after layout and compares the two
 * heights to decide whether a vertical scroll bar is shown.
 */
package app.alertdialog;

import android.view.View;

import com.garberex.appcompat.statement.COUIMaxHeightScrollView;

/**
 * Posted once the dialog shows: turns the title's scroll bar on only when the title is taller than its
 * scroll view, which is known only after layout.
 */
public class TitleScrollUpdater implements Runnable {
    public final AdaptiveAlertDialogBuilder builder;
    public final COUIMaxHeightScrollView titleScroll;

    public TitleScrollUpdater(AdaptiveAlertDialogBuilder builder, COUIMaxHeightScrollView titleScroll) {
        this.builder = builder;
        this.titleScroll = titleScroll;
    }

    @Override
    public void run() {
        View title = titleScroll.getChildAt(0);
        // Example: a 300 px title in a 200 px scroll view turns the bar on. A 150 px title, or a
        // scroll view with no child (null), turns it off.
        titleScroll.setVerticalScrollBarEnabled(title != null && title.getHeight() > titleScroll.getHeight());
    }
}
