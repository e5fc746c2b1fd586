/*
 * Click listener that collapses the toolbar's expanded action view, no matter which view was
 * clicked.
 */
package ui.toolbar;

import android.view.View;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class ToolbarCollapseListener implements View.OnClickListener {
    public final COUIToolbar toolbar;

    public ToolbarCollapseListener(COUIToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.collapseActionView();
    }
}
