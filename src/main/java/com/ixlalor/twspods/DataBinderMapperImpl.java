/*
 * Maps layout resource ids and layout root tags to generated data-binding classes for four
 * layouts, and hands other layouts to the base adapters mapper returned by collectDependencies.
 * getDataBinder turns a resource id into a small local constant through layoutIdMap, then checks
 * the root view's tag against the expected tag string before constructing the matching binding
 * class. getLayoutId goes the other way, from tag to resource id, and convertBrIdToString turns a
 * binding variable id into its name. The two lookup tables live in nested holder classes, so each
 * is filled the first time a method touches it.
 */
package com.ixlalor.twspods;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixlalor.twspods.databinding.ActivityFitDetectionBinding2;
import com.ixlalor.twspods.databinding.HearingEListItemBinding;
import com.ixlalor.twspods.databinding.LayoutGuideItemItemBinding2;
import com.ixlalor.twspods.databinding.LayoutGuidePageBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get yields 0 for an unknown key, and
     * getDataBinder treats anything not above 0 as a layout it does not handle.
     */
    private static final int LAYOUT_ACTIVITYFITDETECTION = 1;
    private static final int LAYOUT_HEARINGELISTITEM = 2;
    private static final int LAYOUT_LAYOUTGUIDEITEMITEM = 3;
    private static final int LAYOUT_LAYOUTGUIDEPAGE = 4;
    private static final SparseIntArray layoutIdMap = new SparseIntArray(4);

    static {
        layoutIdMap.put(R.layout.activity_fit_detection, LAYOUT_ACTIVITYFITDETECTION);
        layoutIdMap.put(R.layout.hearing_e_list_item, LAYOUT_HEARINGELISTITEM);
        layoutIdMap.put(R.layout.layout_guide_item_item, LAYOUT_LAYOUTGUIDEITEMITEM);
        layoutIdMap.put(R.layout.layout_guide_page, LAYOUT_LAYOUTGUIDEPAGE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Listing the base adapters mapper lets the binding framework also resolve ids registered
        // by that library.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example R.layout.hearing_e_list_item maps to 2 and reaches the second case, while an
        // id from any other layout maps to 0 and the method returns null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root has no tag throws here, unlike an unknown layout id, which
            // yields null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYFITDETECTION: {
                    // Only the exact "_0" tag string is accepted; any other tag on a known layout
                    // throws IllegalArgumentException that includes the received value.
                    if ("layout/activity_fit_detection_0".equals(tag)) {
                        return new ActivityFitDetectionBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_fit_detection is invalid. Received: " + tag);
                }
                case  LAYOUT_HEARINGELISTITEM: {
                    if ("layout/hearing_e_list_item_0".equals(tag)) {
                        return new HearingEListItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hearing_e_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTGUIDEITEMITEM: {
                    if ("layout/layout_guide_item_item_0".equals(tag)) {
                        return new LayoutGuideItemItemBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_guide_item_item is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTGUIDEPAGE: {
                    if ("layout/layout_guide_page_0".equals(tag)) {
                        return new LayoutGuidePageBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_guide_page is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any table lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both yield 0 rather than throwing; "layout/layout_guide_page_0"
        // yields R.layout.layout_guide_page.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.layoutTagToId.get(tag);
        // Checking for null before unboxing avoids a NullPointerException when the tag is absent
        // from the map.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for a missing key, so ids outside 0 to 3 give null, while 2
        // gives "viewModel".
        return InnerBrLookup.variableNames.get(localId);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> variableNames = new SparseArray<String>(4);

        static {
            // Id 0, "_all", is the data-binding variable id that stands for every variable at
            // once.
            variableNames.put(0, "_all");
            variableNames.put(1, "clickListener");
            variableNames.put(2, "viewModel");
            variableNames.put(3, "vm");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> layoutTagToId = new HashMap<String, Integer>(4);

        static {
            // Keys must match the tag strings compared in getDataBinder exactly, otherwise
            // getLayoutId would resolve a tag that getDataBinder then rejects.
            layoutTagToId.put("layout/activity_fit_detection_0", R.layout.activity_fit_detection);
            layoutTagToId.put("layout/hearing_e_list_item_0", R.layout.hearing_e_list_item);
            layoutTagToId.put("layout/layout_guide_item_item_0", R.layout.layout_guide_item_item);
            layoutTagToId.put("layout/layout_guide_page_0", R.layout.layout_guide_page);
        }
    }
}
