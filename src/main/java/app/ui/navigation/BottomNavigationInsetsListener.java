package app.ui.navigation;

import android.view.View;

import com.google.android.material.internal.ViewUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Adds the window insets to the view's initial padding, swapping the side insets in RTL.
 */
public class BottomNavigationInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

    public BottomNavigationInsetsListener(BottomNavigationView view) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets,
            ViewUtils.RelativePadding initialPadding) {
        // Adds the bottom system window inset to the bottom padding.
        initialPadding.bottom += insets.getSystemWindowInsetBottom();
        boolean isRtl = ViewCompat.getLayoutDirection(v)
                == View.LAYOUT_DIRECTION_RTL;
        int bottomInset = insets.getSystemWindowInsetLeft();
        int endInset = insets.getSystemWindowInsetRight();
        // In RTL the two side values trade places: start receives endInset and end receives
        // bottomInset.
        initialPadding.start += isRtl ? endInset : bottomInset;
        initialPadding.end += isRtl ? bottomInset : endInset;
        initialPadding.applyToView(v);
        return insets;
    }
}
