/*
 * Holds the noise-reduction seek bar view that this section-change listener serves, plus a
 * dragging flag that starts false.
 */
package app.ui.handler;

import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView;
import com.oplus.melody.ui.widget.MelodyCompatSectionSeekBar;

public class NoiseReductionSeekBarListener implements MelodyCompatSectionSeekBar.SectionChangeListener {
    public final NoiseReductionButtonSeekBarView view;
    public boolean dragging;

    public NoiseReductionSeekBarListener(NoiseReductionButtonSeekBarView view) {
        this.view = view;
        dragging = false;
    }
}
