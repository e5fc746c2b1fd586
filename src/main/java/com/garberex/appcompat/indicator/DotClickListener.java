/*
 * Handles a click on one dot, whose position it holds in g. On a click that gets past the checks,
 * it sets L, clears I, copies r into q and calls p() on the indicator. It then reaches the view
 * model behind the listener and moves that model's ViewPager2 to g.
 */
package com.garberex.appcompat.indicator;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import wellevel.CustomEqViewModel;

import app.task.MelodyCallbackDispatcher;

public class DotClickListener implements View.OnClickListener {
    public final COUIPageIndicator h;
    public final int g;

    public DotClickListener(COUIPageIndicator indicator, int position) {
        this.h = indicator;
        this.g = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // A click on the current position, or with no listener set, does nothing.
        if (this.h.f0 != null) {
            COUIPageIndicator indicator = this.h;
            if (indicator.r != this.g) {
                // L makes the next segment animation move both edges at once.
                indicator.L = true;
                indicator.I = false;
                indicator.q = indicator.r;
                indicator.p();
                COUIPageIndicator.b listener = this.h.f0;
                int position = this.g;
                // The listener and then its target are cast to fixed classes, so a listener of any
                // other type throws ClassCastException here.
                CustomEqViewModel customEqViewModel = (CustomEqViewModel) ((MelodyCallbackDispatcher) listener).target;
                int defaultPage = CustomEqViewModel.DEFAULT_PAGE;
                ViewPager2 viewPager2 = customEqViewModel.viewPager;
                if (viewPager2 != null) {
                    // setCurrentItem(int) scrolls smoothly, as ViewPager2 does by default.
                    viewPager2.setCurrentItem(position);
                } else {
                    // An unset ViewPager2 is reported through this call, and the throw ends the
                    // method either way.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mViewPager");
                    throw null;
                }
            }
        }
    }
}
