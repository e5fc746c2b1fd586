package app.hearing2;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

/**
 * Receives the restore description id worked out from a result's curve type (on the main
 * thread): the id is kept with the result's data and the result page shows its description.
 * An id of 0 means no description was found, and nothing changes.
 */
public final class RestoreDataCallback implements ResultCallback<Integer> {
    public final HearingEnhancementDetectCompleteFragment fragment;
    public final HearingEnhanceDataDTO data;

    public RestoreDataCallback(HearingEnhancementDetectCompleteFragment fragment, HearingEnhanceDataDTO data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onResult(Integer descId) {
        if (descId == null || descId == 0) {
            return;
        }
        fragment.restoreDescId = descId;
        data.setRestoreDesId(descId);
        fragment.updateEnhancingTips(HearingEnhanceUtils.getDescription(descId, fragment.viewModel.isEarScanSupported()));
    }
}
