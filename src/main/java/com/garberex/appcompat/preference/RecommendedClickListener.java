/*
 * Click listener that holds a COUIRecommendedPreference.RecommendedItem; a click only checks that
 * the item is non-null and throws NullPointerException if it is null.
 */
package com.garberex.appcompat.preference;

import android.view.View;

import java.util.Objects;

public class RecommendedClickListener implements View.OnClickListener {
    public final COUIRecommendedPreference.RecommendedItem callback;

    public RecommendedClickListener(COUIRecommendedPreference.RecommendedAdapter adapter, COUIRecommendedPreference.RecommendedItem callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        Objects.requireNonNull(this.callback);
    }
}
