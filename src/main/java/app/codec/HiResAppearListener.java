/*
 * Listener for the hi-res switch's appear fade. Only the end callback acts, setting the switch to
 * View.VISIBLE (0) once the fade finishes; start and repeat do nothing.
 */
package app.codec;

import android.view.animation.Animation;

public class HiResAppearListener implements Animation.AnimationListener {
    public final HighAudioDetailFragment fragment;

    public HiResAppearListener(HighAudioDetailFragment highAudioDetailFragment) {
        this.fragment = highAudioDetailFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.hiResSwitch.setVisibility(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
