/*
 * Layout-change listener that feeds an app-bar divider with the scroll view's current scroll
 * position minus the view's new top; type 0 targets DetailMainFragment, any other type an
 * AppBarDividerHelper.
 */
package app.detail3;

import android.view.View;

import app.widget.AppBarDividerHelper;

public final class ScrollOffsetListener implements View.OnLayoutChangeListener {
    public final int type;
    public final Object target;

    public ScrollOffsetListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.type) {
            case 0:
                DetailMainFragment detailMainFragment = (DetailMainFragment) this.target;
                // i2 is the new top, so scrollY 120 and top 40 give 80.
                detailMainFragment.updateAppBarDivider(detailMainFragment.mScrollView.getScrollY() - i2);
                return;
            default:
                AppBarDividerHelper appBarDividerHelper = (AppBarDividerHelper) this.target;
                appBarDividerHelper.onScrolled(appBarDividerHelper.getScrollView().getScrollY() - i2);
                return;
        }
    }
}
