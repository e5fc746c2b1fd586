/*
 * Fades the host fragment's toolbar in as its scroll view approaches a fixed position, scrollEnd.
 * The action bar height is looked up lazily on scrolls that find it unset, then cached in the
 * fragment for the fade calculation.
 */
package obtatix;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollChangeListener implements View.OnScrollChangeListener {

    public final ObtaTixHostFragment owner;

    public ScrollChangeListener(ObtaTixHostFragment obtaTixHostFragment) {
        this.owner = obtaTixHostFragment;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ObtaTixHostFragment obtaTixHostFragment = this.owner;
        int classInit = ObtaTixHostFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(obtaTixHostFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // Until a positive height is cached, each scroll retries the lookup; without an
        // AppCompatActivity or a support action bar it stays unset.
        if (obtaTixHostFragment.actionBarHeight <= 0) {
            FragmentActivity activity = obtaTixHostFragment.getActivity();
            AppCompatActivity appCompatActivity = null;
            if (activity instanceof AppCompatActivity) {
                appCompatActivity = (AppCompatActivity) activity;
            }
            if (appCompatActivity != null) {
                androidx.appcompat.app.ActionBar actionBar = appCompatActivity.getSupportActionBar();
                if (actionBar != null) {
                    obtaTixHostFragment.actionBarHeight = actionBar.getHeight();
                }
            }
        }
        int scrollEnd = obtaTixHostFragment.scrollEnd;
        int barHeight = obtaTixHostFragment.actionBarHeight;
        int fadeStart = scrollEnd - barHeight;
        // Fade the toolbar in across the last bar height before scrollEnd.
        if (scrollY >= fadeStart && scrollY <= scrollEnd) {
            // Alpha rises linearly from 0 to 1. For example, scrollEnd 600 and bar height 100 give
            // fadeStart 500, so scrollY 550 yields 0.5.
            obtaTixHostFragment.setToolbarAlpha(((float) (scrollY - fadeStart)) / ((float) barHeight));
        } else if (scrollY < fadeStart) {
            obtaTixHostFragment.setToolbarAlpha(0.0f);
        } else if (scrollY > scrollEnd) {
            obtaTixHostFragment.setToolbarAlpha(1.0f);
        }
    }
}
