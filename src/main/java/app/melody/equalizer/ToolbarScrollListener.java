/*
 * On each scroll change it has the toolbar behavior update the app bar from the stored view and
 * then update the title. The scroll offsets and the view passed to the callback are not used, so
 * the stored view decides the result.
 */
package app.melody.equalizer;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqToolbarBehavior;

public class ToolbarScrollListener implements View.OnScrollChangeListener {
    public final CustomEqToolbarBehavior behavior;
    public final AppBarLayout appBarLayout;
    public final View view;

    public ToolbarScrollListener(CustomEqToolbarBehavior customEqToolbarBehavior, AppBarLayout appBarLayout, View view) {
        this.behavior = customEqToolbarBehavior;
        this.appBarLayout = appBarLayout;
        this.view = view;
    }

    @Override // android.view.View.OnScrollChangeListener
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The app bar is updated before the title on every call.
        this.behavior.updateAppBar(this.appBarLayout, this.view);
        this.behavior.updateTitle();
    }
}
