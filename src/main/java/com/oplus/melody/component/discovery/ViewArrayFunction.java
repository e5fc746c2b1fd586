/*
 * Function that ignores its Integer argument and runs ViewAnimationUtils2.animateViews with the
 * mode, index and view array fixed at construction.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import java.util.function.Function;

public final class ViewArrayFunction implements Function<Integer, Object> {
    public final int mode;
    public final int index;
    public final View[] views;

    public ViewArrayFunction(final int mode, final int index, final View[] views) {
        this.mode = mode;
        this.index = index;
        this.views = views;
    }

    @Override
    public Object apply(final Integer integer) {
        // The views array is passed on as the same reference, so later changes to it by the caller
        // are seen here.
        return ViewAnimationUtils2.animateViews(this.mode, this.index, this.views);
    }
}
