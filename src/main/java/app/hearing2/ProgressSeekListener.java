/*
 * Seek-bar listener that maps progress to an index into DETECT_VALUES and, when the index changes,
 * stores it and schedules message 101 on the fragment's handler.
 */
package app.hearing2;

import com.oplus.melody.ui.component.hearingenhance.widget.GradientSeekBar;

public class ProgressSeekListener implements GradientSeekBar.OnProgressChangedListener {
    public final HearingEnhancementDetectingFragment2 owner;

    public ProgressSeekListener(HearingEnhancementDetectingFragment2 owner) {
        this.owner = owner;
    }

    public void onProgressChanged(GradientSeekBar seekBar, float progress, boolean fromUser) {
        // The index is truncated toward zero. With 11 values, range 100 and progress 55, 55 * 10 /
        // 100 = 5.5, so the index is 5.
        int index = (int) (progress * (HearingEnhancementDetectingFragment2.DETECT_VALUES.size() - 1) / seekBar.range);
        HearingEnhancementDetectingFragment2 fragment = this.owner;
        if (index != fragment.detectIndex) {
            fragment.detectIndex = index;
            long currentTimeMillis = System.currentTimeMillis();
            // Send the refresh message at most once per 300 ms
            if (currentTimeMillis - fragment.lastUpdateTime >= 300L) {
                // Removing pending 101 messages first keeps at most one refresh queued. Inside the
                // window the send is delayed by 300 ms instead.
                fragment.handler.removeMessages(101);
                this.owner.handler.sendEmptyMessage(101);
            } else {
                fragment.handler.removeMessages(101);
                this.owner.handler.sendEmptyMessageDelayed(101, 300L);
            }
        }
    }
}
