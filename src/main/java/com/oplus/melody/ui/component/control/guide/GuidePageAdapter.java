package com.oplus.melody.ui.component.control.guide;

import java.util.ArrayList;
import java.util.List;

import wellevel.GuideItemInfo;

/**
 * Pages of the control guide, one GuideItemInfo each, and the state that GuidePageController last
 * asked the current page to show (-1 none, 0 page opened, 1 success, 2 failure). Nothing in the
 * tree fills it or binds it to a view pager yet.
 */
public class GuidePageAdapter {
    private final List<GuideItemInfo> items = new ArrayList<>();
    private int pageState = -1;
    private int pageIndex;

    public List<GuideItemInfo> getItems() {
        return items;
    }

    public void updatePage(int state, int index) {
        pageState = state;
        pageIndex = index;
    }
}
