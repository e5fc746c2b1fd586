/*
 * Menu view for BottomNavigationView that divides the available width among its item views and
 * places them side by side. onMeasure fills childWidths in one of two modes. In shifting mode with
 * horizontal translation enabled, the selected item gets a wider active width and the others share
 * the rest. Otherwise every visible item gets an equal share capped at activeItemMaxWidth.
 * Leftover pixels are handed out one per visible item, starting from the first. onLayout then
 * places the measured children left to right, or right to left in RTL, and skips GONE children.
 */
package app.ui.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.ixlalor.twspods.R;

import androidx.core.view.ViewCompat;

public class BottomNavigationMenuView extends NavigationBarMenuView {

    public final int inactiveItemMinWidth;
    public final int inactiveItemMaxWidth;
    public final int activeItemMinWidth;
    public final int activeItemMaxWidth;

    /**
     * The active-width branch of onMeasure is taken only when this flag is set and the menu is in
     * shifting mode.
     */
    public boolean itemHorizontalTranslationEnabled;

    /**
     * Holds one width per child index, so the child count must not exceed 5, the limit that
     * BottomNavigationView.getMaxItemCount returns.
     */
    public int[] childWidths;

    public BottomNavigationMenuView(Context context) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centre gravity keeps a row narrower than its parent in the middle.
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        Resources res = getResources();
        inactiveItemMaxWidth = res
                .getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        inactiveItemMinWidth = res
                .getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        activeItemMaxWidth = res
                .getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        activeItemMinWidth = res
                .getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
        childWidths = new int[5];
    }

    @Override
    public NavigationBarItemView createNavigationBarItemView(Context context) {
        return new BottomNavigationItemView(context);
    }

    public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
        this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int width = right - left;
        int height = bottom - top;
        int used = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // In RTL, x is measured from the right edge. For example, with widths 100 and 80 in a
            // 300-pixel row, the children span 200–300 and 120–200.
            if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
                child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
            } else {
                child.layout(used, 0, child.getMeasuredWidth() + used, height);
            }

            used += child.getMeasuredWidth();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MenuBuilder menu = getMenu();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int visibleCount = menu.getVisibleItems().size();
        int totalCount = getChildCount();
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
        // The height is forced to EXACTLY, so every item is measured at the full given height.
        heightSpec = MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);

        if (isShifting(getLabelVisibilityMode(), visibleCount)
                && itemHorizontalTranslationEnabled) {
            View activeChild = getChildAt(getSelectedItemPosition());
            int activeItemWidth = activeItemMinWidth;
            if (activeChild.getVisibility() != View.GONE) {
                activeChild.measure(MeasureSpec.makeMeasureSpec(activeItemMaxWidth,
                        MeasureSpec.AT_MOST), heightSpec);
                activeItemWidth = Math.max(activeItemWidth, activeChild.getMeasuredWidth());
            }
            final int inactiveCount = activeChild.getVisibility() != View.GONE
                    ? visibleCount - 1 : visibleCount;
            // Example: width 400, 4 visible items with the active one visible, so inactiveCount is
            // 3. With an inactive minimum of 56, an active measured width of 120 under a maximum
            // of 168, and an inactive maximum of 96: activeWidth = min(400 − 168, 120) = 120, and
            // inactiveWidth = min(280 / 3, 96) = 93. That leaves extra = 400 − 120 − 279 = 1,
            // which goes to the first visible child.
            int activeWidth = Math.min(width - inactiveItemMinWidth * inactiveCount,
                    Math.min(activeItemWidth, activeItemMaxWidth));
            int inactiveWidth = Math.min((width - activeWidth)
                    / (inactiveCount == 0 ? 1 : inactiveCount), inactiveItemMaxWidth);
            int extra = width - activeWidth - inactiveWidth * inactiveCount;
            for (int i = 0; i < totalCount; i++) {
                if (getChildAt(i).getVisibility() == View.GONE) {
                    childWidths[i] = 0;
                    continue;
                }
                childWidths[i] = i == getSelectedItemPosition() ? activeWidth : inactiveWidth;
                if (extra > 0) {
                    childWidths[i]++;
                    extra--;
                }
            }
        } else {
            // Example: width 361 with 3 visible items gives a share of 120, so extra is 1 and the
            // first child gets 121. When the cap applies, extra can exceed the number of visible
            // children, but each child still gets at most one extra pixel, so the row ends up
            // narrower than the given width.
            int maxWidth = Math.min(width / (visibleCount == 0 ? 1 : visibleCount),
                    activeItemMaxWidth);
            int extra = width - visibleCount * maxWidth;
            for (int i = 0; i < totalCount; i++) {
                if (getChildAt(i).getVisibility() == View.GONE) {
                    childWidths[i] = 0;
                    continue;
                }
                childWidths[i] = maxWidth;
                if (extra > 0) {
                    childWidths[i]++;
                    extra--;
                }
            }
        }

        int used = 0;
        for (int i = 0; i < totalCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidths[i], MeasureSpec.EXACTLY),
                    heightSpec);
            // Copies the measured width into the child's LayoutParams.
            child.getLayoutParams().width = child.getMeasuredWidth();
            used += child.getMeasuredWidth();
        }
        // The view's own width is the sum of the children's widths rather than the given width,
        // while the height is resolved from the incoming spec.
        setMeasuredDimension(
                View.resolveSizeAndState(used, MeasureSpec.makeMeasureSpec(used,
                        MeasureSpec.EXACTLY), 0),
                View.resolveSizeAndState(MeasureSpec.getSize(heightMeasureSpec),
                        heightMeasureSpec, 0));
    }
}
