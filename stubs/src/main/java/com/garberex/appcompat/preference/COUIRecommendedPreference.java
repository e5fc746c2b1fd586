package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vendor UI library's recommendation row (com.garberex.appcompat.preference.COUIRecommendedPreference):
 * a preference row whose adapter lists recommended items. The tree names only its item and adapter
 * types (RecommendedClickListener); no screen of the app shows the row.
 */
public class COUIRecommendedPreference extends COUIPreference {
    public COUIRecommendedPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One recommended entry. */
    public static class RecommendedItem {
    }

    /** The adapter of the row's entries. */
    public static class RecommendedAdapter {
    }
}
