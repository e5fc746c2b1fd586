/*
 * Animation listener that, when an animation ends, hides the guide view of the fragment reached
 * through the owning ProgressSeekListener and drops that reference; start and repeat events do
 * nothing.
 */
package app.hearing2;

import android.view.animation.Animation;
import android.widget.ImageView;

public class AnimationEndHider implements Animation.AnimationListener {
    public final ProgressSeekListener owner;

    public AnimationEndHider(ProgressSeekListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView view = this.owner.owner.guideView;
        if (view != null) {
            // 8 is View.GONE. Clearing guideView afterwards makes any later end callback a no-op.
            view.setVisibility(8);
            this.owner.owner.guideView = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
