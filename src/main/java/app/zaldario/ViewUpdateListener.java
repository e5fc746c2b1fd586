/*
 * Drives one view from a float animator; on each frame, kind 0 writes the value as alpha and any
 * other kind writes it as the layout height.
 */
package app.zaldario;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies an animated value to a view: kind 0 as its alpha (the fades of ViewAnimations), any
 * other kind as its height in pixels (a collapse).
 */
public final class ViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int kind;

    public ViewUpdateListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values, as ofFloat does; an int animator fails this
        // cast.
        float value = (Float) animator.getAnimatedValue();
        if (this.kind == 0) {
            this.view.setAlpha(value);
            return;
        }
        ViewGroup.LayoutParams params = this.view.getLayoutParams();
        // The fraction is truncated, so 12.7 becomes 12 pixels; setLayoutParams then asks for a
        // new layout pass.
        params.height = (int) value;
        this.view.setLayoutParams(params);
    }
}
