/*
 * LiveData observer for the result fragment, with behaviour chosen by kind. Kind 0 handles ear
 * status and stops the audition once no earbud is reported in an ear. Any other kind reads the
 * enhance-data map, picks the entry for the fragment's detectionId, copies its curves, curve type
 * and sampling frequency into the fragment, and then rebuilds the radar chart. Null inputs and
 * missing entries are only logged.
 */
package app.hearing2;

import androidx.lifecycle.Observer;

import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.Map;

public final class HearingDetectObserver implements Observer {
    public final int kind;
    public final HearingEnhancementDetectCompleteFragment fragment;

    public HearingDetectObserver(HearingEnhancementDetectCompleteFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                HearingEnhancementDetectCompleteFragment f = fragment;
                EarStatusDTO dto = (EarStatusDTO) obj;
                if (dto == null) {
                    Logger2.e("HearingEnhancementDetectCompleteFragment", "onEarStatusChanged, statusInfo is null");
                } else if (!(f.bothEarsWorn = dto.leastOneInEar())) {
                    f.stopAudition();
                }
            } break;
            default: {
                HearingEnhancementDetectCompleteFragment f = fragment;
                Map map = (Map) obj;
                Logger2.info("HearingEnhancementDetectCompleteFragment",
                        "onEnhanceDataMapChanged mDetectionId: " + f.detectionId + ", enhanceDataMap: " + map);
                if (map == null) {
                    Logger2.info("HearingEnhancementDetectCompleteFragment",
                            "onEnhanceDataMapChanged enhanceDataDTOMap is null");
                } else if (f.isActivityAlive()) {
                    // The map is keyed by detection id. Entries for other detections are ignored.
                    HearingEnhanceDataDTO dto = (HearingEnhanceDataDTO) map.get(f.detectionId);
                    if (dto == null) {
                        Logger2.warn("HearingEnhancementDetectCompleteFragment",
                                "onEnhanceDataMapChanged, dataDTO is null, mDetectionId: " + f.detectionId);
                    } else {
                        f.leftCurveData = dto.getFrequencyLeftCurveData();
                        f.rightCurveData = dto.getFrequencyRightCurveData();
                        f.selectedCurveType = dto.getEnhanceType();
                        int samplingFrequency = dto.getSamplingFrequency();
                        // A non-positive frequency keeps the fragment's previous value.
                        if (samplingFrequency > 0) {
                            f.samplingFrequency = samplingFrequency;
                        }
                        // Runs only after both curves and the type are stored, so the chart is
                        // drawn from one consistent entry.
                        f.setupRadarChart();
                    }
                }
            } break;
        }
    }
}
