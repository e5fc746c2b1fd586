/*
 * Touch listener that makes one span of a TextView act like a link: a press inside the span fires
 * the callback and shows the view as pressed, and a release or cancel clears the pressed state
 * after a short delayed redraw.
 */
package app.hearing2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class TextTouchListener implements View.OnTouchListener {
    public final TextView textView;
    public final int start;
    public final int length;
    public final ResultCallback callback;

    public TextTouchListener(TextView textView, int start, int length, ResultCallback resultCallback) {
        this.textView = textView;
        this.start = start;
        this.length = length;
        this.callback = resultCallback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking with 255 keeps the action code without the pointer index; 0 is down, 1 is up and
        // 3 is cancel.
        int action = motionEvent.getAction() & 255;
        int offsetForPosition = this.textView.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
        // touches outside the [start, start + length] span are consumed without a callback
        boolean outsideSpan = !(offsetForPosition > this.start && offsetForPosition < this.start + this.length);
        if (action != 0) {
            if (action == 1 || action == 3) {
                this.textView.setPressed(false);
                this.textView.postInvalidateDelayed(70L);
            }
        } else {
            if (outsideSpan) {
                // This is the only path that consumes the event; every other path returns false.
                return true;
            }
            ResultCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResult(this.textView);
            }
            this.textView.setPressed(true);
            this.textView.invalidate();
        }
        return false;
    }
}
