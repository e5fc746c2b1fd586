package app.ui.navigation;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

import h0.b0_2;
import h0.n0_2;

/**
 * Adds the window insets to the view's initial padding, swapping the side insets in RTL.
 */
public class BottomNavigationInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    public BottomNavigationInsetsListener(BottomNavigationView view) {
    }

    @Override
    public n0_2 onApplyWindowInsets(View v, n0_2 insets,
            ViewUtils.RelativePadding initialPadding) {
        // Adds insets.c() to the bottom padding.
        initialPadding.bottom += insets.c();
        boolean isRtl = b0_2.e.d(v)
                == View.LAYOUT_DIRECTION_RTL;
        int bottomInset = insets.d();
        int endInset = insets.e();
        // In RTL the two side values trade places: start receives endInset and end receives
        // bottomInset.
        initialPadding.start += isRtl ? endInset : bottomInset;
        initialPadding.end += isRtl ? bottomInset : endInset;
        initialPadding.applyToView(v);
        return insets;
    }
}
