/*
 * Bottom navigation bar built on Material's NavigationBarView. It allows at most five items, uses
 * BottomNavigationMenuView for its items, and pads itself for window insets through
 * BottomNavigationInsetsListener. The constructor reads the minimum height and the
 * itemHorizontalTranslationEnabled flag from the style and passes the flag on to the menu view.
 * onMeasure turns any height spec that is not exact into an exact one, using the smaller of the
 * spec size and the minimum height plus padding.
 */
package app.ui.navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarView;
import com.ixlalor.twspods.R;

public class BottomNavigationView extends NavigationBarView {

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.bottomNavigationStyle,
                R.style.Widget_Design_BottomNavigationView);
    }

    public BottomNavigationView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Attributes are read by index into the array below. Index 1 is the translation flag and
        // index 0 the minimum height, so reordering that array changes which values are read.
        TintTypedArray a = ThemeEnforcement.obtainTintedStyledAttributes(
                getContext(), attrs, new int[]{android.R.attr.minHeight, R.attr.itemHorizontalTranslationEnabled}, defStyleAttr, defStyleRes);

        // Defaults to true when the attribute is unset. The call relies on the menu view that
        // super(...) has already created through createNavigationBarMenuView.
        setItemHorizontalTranslationEnabled(a.getBoolean(1, true));
        if (a.hasValue(0)) {
            setMinimumHeight(a.getDimensionPixelSize(0, 0));
        }

        // The TintTypedArray must not be read after recycle.
        a.recycle();

        ViewUtils.doOnApplyWindowInsets(this, new BottomNavigationInsetsListener(this));
    }

    @Override
    public int getMaxItemCount() {
        // This limit matches the five slots of BottomNavigationMenuView.childWidths.
        return 5;
    }

    @Override
    public NavigationBarMenuView createNavigationBarMenuView(Context context) {
        return new BottomNavigationMenuView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedMinHeight = getSuggestedMinimumHeight();
        int suggestedMinHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: an AT_MOST 200 spec with a minimum height of 56 and padding of 0 and 8 becomes
        // EXACTLY 64. An AT_MOST 50 spec becomes EXACTLY 50. A spec that is already EXACTLY is
        // passed through unchanged.
        if (suggestedMinHeightMode != MeasureSpec.EXACTLY && suggestedMinHeight > 0) {
            int desiredHeight =
                    suggestedMinHeight + getPaddingTop() + getPaddingBottom();
            int resolvedMinHeight =
                    MeasureSpec.makeMeasureSpec(
                            Math.min(MeasureSpec.getSize(heightMeasureSpec), desiredHeight),
                            MeasureSpec.EXACTLY);
            heightMeasureSpec = resolvedMinHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getMenuView();
        // The presenter refresh only happens when the flag actually changes. updateMenuView(false)
        // then re-applies the menu so that the next measure pass uses the new flag.
        if (menuView.itemHorizontalTranslationEnabled != itemHorizontalTranslationEnabled) {
            menuView.setItemHorizontalTranslationEnabled(itemHorizontalTranslationEnabled);
            getPresenter().updateMenuView(false);
        }
    }

    /**
     * Forwards to the NavigationBarView setter. The deprecated listener interfaces extend the new
     * ones, so they can be passed straight through.
     */
    @Deprecated
    public void setOnNavigationItemReselectedListener(
            OnNavigationItemReselectedListener listener) {
        setOnItemReselectedListener(listener);
    }

    @Deprecated
    public void setOnNavigationItemSelectedListener(
            OnNavigationItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    @Deprecated
    public interface OnNavigationItemSelectedListener extends NavigationBarView.OnItemSelectedListener {
    }

    @Deprecated
    public interface OnNavigationItemReselectedListener extends NavigationBarView.OnItemReselectedListener {
    }
}
