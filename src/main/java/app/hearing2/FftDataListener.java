/*
 * Turns each FFT capture from an audio Visualizer into chart points of frequency against decibels
 * and passes them to the fragment's updateCurveData. Captures are processed only while the
 * fragment's chartMode is not 0. Waveform captures are ignored.
 */
package app.hearing2;

import android.media.audiofx.Visualizer;

import app.common2.StringUtils;
import app.utils.Logger2;
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint;

import java.util.ArrayList;

public class FftDataListener implements Visualizer.OnDataCaptureListener {
    public final HearingEnhancementDetectCompleteFragment fragment;

    public FftDataListener(HearingEnhancementDetectCompleteFragment hearingEnhancementDetectCompleteFragment) {
        this.fragment = hearingEnhancementDetectCompleteFragment;
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        if (this.fragment.chartMode != 0) {
            try {
                ArrayList points = new ArrayList(fft.length / 2 + 1);
                // Uses integer division before dividing by 1000; for example, samplingRate
                // 44100000 with capture size 1024 gives 88200000 / 1024 = 86132, and 86132 / 1000
                // = 86.132 per bin.
                float captureSize = ((samplingRate * 2) / visualizer.getCaptureSize()) / 1000.0f;
                // The first byte is placed at x = 0 as 20·log10 of its absolute value; a zero byte
                // gives negative infinity.
                points.add(new DataPoint(0.0d, Math.log10((double) Math.abs((float) fft[0])) * 20.0d));
                for (int i2 = 1; i2 < fft.length / 2; i2++) {
                    // Bins are stored as real and imaginary byte pairs at 2i and 2i+1, and the
                    // magnitude is their hypotenuse.
                    float hypot = Math.abs((float) Math.hypot((double) fft[i2 * 2], (double) fft[(i2 * 2) + 1]));
                    points.add(new DataPoint((double) (((float) i2) * captureSize), Math.log10((double) hypot) * 20.0d));
                }
                HearingEnhancementDetectCompleteFragment.updateCurveData(this.fragment, HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY, points, captureSize);
            } catch (Exception e) {
                Logger2.e("HearingEnhancementDetectCompleteFragment", StringUtils.concat("onFftDataCapture throws Exception: ", e));
            }
        }
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }
}
