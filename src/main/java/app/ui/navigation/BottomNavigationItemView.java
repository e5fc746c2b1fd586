/*
 * A navigation item view whose default margin and item layout come from the bottom-navigation
 * design resources. BottomNavigationMenuView creates one of these for each item.
 */
package app.ui.navigation;

import android.content.Context;

import com.google.android.material.navigation.NavigationBarItemView;
import com.ixlalor.twspods.R;

public class BottomNavigationItemView extends NavigationBarItemView {

    public BottomNavigationItemView(Context context) {
        super(context);
    }

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }
}
