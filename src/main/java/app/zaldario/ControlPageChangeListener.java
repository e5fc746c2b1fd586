/*
 * Keeps the ear selection in step with the control pager. When page 0 is selected, the fragment
 * switches to the left ear, and when page 1 is selected, it switches to the right ear. Any other
 * position is ignored.
 */
package app.zaldario;

import androidx.viewpager2.widget.ViewPager2;

public class ControlPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ZaldaRioFragment fragment;

    public ControlPageChangeListener(ZaldaRioFragment zaldaRioFragment) {
        this.fragment = zaldaRioFragment;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        if (position == 0) {
            ZaldaRioFragment zaldaRioFragment = this.fragment;
            zaldaRioFragment.selectLeftEar();
        } else {
            if (position != 1) {
                return;
            }
            ZaldaRioFragment zaldaRioFragment2 = this.fragment;
            zaldaRioFragment2.selectRightEar();
        }
    }
}
