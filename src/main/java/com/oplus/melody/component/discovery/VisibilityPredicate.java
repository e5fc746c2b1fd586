/*
 * Matches non-null views whose visibility differs from the stored value, so a filter using it
 * keeps only views not already in that state; null views never match.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import java.util.function.Predicate;

public final class VisibilityPredicate implements Predicate<View> {
    public final int visibility;

    public VisibilityPredicate(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public final boolean test(View obj) {
        int visibility = this.visibility;
        View view = (View) obj;
        return view != null && view.getVisibility() != visibility;
    }
}
