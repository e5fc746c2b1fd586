/*
 * LiveData observer for the result fragment, with behaviour chosen by kind. Kind 0 takes an
 * integer state in which 2 sets singleButtonLayout. That state drives the exit button, the usage
 * button, the audition labels and images, the top tips and the usage button's width and margins,
 * and other states also stop the audition. Any other kind reads the ear-scan data map for the
 * fragment's detectionId and, when detectionInfo is present, stores the left and right ear-scan
 * curves and sampling frequency and rebuilds the radar chart.
 */
package app.hearing2;

import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import app.utils.Logger2;

import java.util.Map;

public final class ScanDataObserver implements Observer {
    public final int kind;
    public final HearingEnhancementDetectCompleteFragment fragment;

    public ScanDataObserver(HearingEnhancementDetectCompleteFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                HearingEnhancementDetectCompleteFragment f = this.fragment;
                // Only the value 2 counts. Any other value, including 0, gives the two-button
                // layout with controls disabled.
                boolean connected = ((Integer) obj).intValue() == 2;
                f.singleButtonLayout = connected;
                // 8 is View.GONE and 0 is View.VISIBLE. The exit button appears only in the
                // two-button state.
                f.exitButton.setVisibility(connected ? 8 : 0);
                f.usageButton.setEnabled(f.singleButtonLayout);
                // The top tips are shown only when the state is not 2. All four audition labels
                // and images follow the same flag as the usage button.
                f.rootView.findViewById(R.id.top_tips).setVisibility(!f.singleButtonLayout ? 0 : 8);
                f.rootView.findViewById(R.id.audition_before_text).setEnabled(f.singleButtonLayout);
                f.rootView.findViewById(R.id.audition_behind_text).setEnabled(f.singleButtonLayout);
                f.rootView.findViewById(R.id.audition_before_image).setEnabled(f.singleButtonLayout);
                f.rootView.findViewById(R.id.audition_behind_image).setEnabled(f.singleButtonLayout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) f.usageButton.getLayoutParams();
                if (f.singleButtonLayout) {
                    // The width is written into the existing layout params and the max width is
                    // set to match, so the button cannot grow past the single-button size.
                    layoutParams.width = (int) f.getResources().getDimension(R.dimen.melody_common_button_single_width);
                    f.usageButton.setMaxWidth((int) f.getResources().getDimension(R.dimen.melody_common_button_single_width));
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.width = (int) f.getResources().getDimension(R.dimen.melody_common_button_both_width);
                    f.usageButton.setMaxWidth((int) f.getResources().getDimension(R.dimen.melody_common_button_both_width));
                    layoutParams.setMargins((int) f.getResources()
                            .getDimension(R.dimen.melody_ui_hearing_enhancement_usage_disconnect_margin_left), 0, 0,
                            0);
                    // When the state is not 2, any running audition is stopped along with the
                    // layout change.
                    f.stopAudition();
                }
            } break;
            default: {
                HearingEnhancementDetectCompleteFragment f = this.fragment;
                Map map = (Map) obj;
                if (map == null) {
                    Logger2.info("HearingEnhancementDetectCompleteFragment",
                            "onEarScanDataMapChanged enhanceDataDTOMap is null");
                } else if (f.isActivityAlive()) {
                    HearingEnhanceDataDTO dto = (HearingEnhanceDataDTO) map.get(f.detectionId);
                    if (dto == null) {
                        Logger2.warn("HearingEnhancementDetectCompleteFragment",
                                "onEarScanDataMapChanged dataDTO is null, mDetectionId: " + f.detectionId);
                    } else if (f.detectionInfo == null) {
                        Logger2.info("HearingEnhancementDetectCompleteFragment",
                                "onEarScanDataMapChanged mHearingEnhanceInfo is null , mDetectionId: " + f.detectionId);
                    } else {
                        Logger2.d("HearingEnhancementDetectCompleteFragment",
                                "onEarScanDataMapChanged , mDetectionInfo addr: " + f.detectionInfo.getAddress()
                                + ", name: " + f.detectionInfo.getName() + ", index: "
                                + f.detectionInfo.getLocalIndex() + ", enhanceDataDTOMap: " + map, null);
                        f.earScanLeftCurveData = dto.getEarScanFrequencyLeftCurveData();
                        f.earScanRightCurveData = dto.getEarScanFrequencyRightCurveData();
                        int samplingFrequency = dto.getSamplingFrequency();
                        // A non-positive frequency leaves the previous value in place, which may
                        // have been set by the enhance-data observer.
                        if (samplingFrequency > 0) {
                            f.samplingFrequency = samplingFrequency;
                        }
                        // The chart is rebuilt with the new ear-scan curves together with whatever
                        // enhance curves the fragment already holds.
                        f.setupRadarChart();
                    }
                }
            } break;
        }
    }
}
