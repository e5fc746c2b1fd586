/*
 * Sets a fixed text on a TextView when an animation starts, while end and cancel only defer to the
 * base class.
 */
package app.firmware.upgrade

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

class TextSetAnimatorListener : AnimatorListenerAdapter {
    private final var text: String
    private final var textView: TextView

    constructor(textView2: TextView, text2: String) : super() {
        this.textView = textView2
        this.text = text2
    }

    public override fun onAnimationCancel(animation: android.animation.Animator) {
        super.onAnimationCancel(animation)
    }

    public override fun onAnimationEnd(animation: android.animation.Animator) {
        super.onAnimationEnd(animation)
    }

    public override fun onAnimationStart(animation: android.animation.Animator) {
        super.onAnimationStart(animation)
        // The text is set at start, so it stays even if the animation is cancelled later.
        this.textView.setText(this.text)
    }
}
