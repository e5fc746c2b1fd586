/*
 * Serves as a stage in a CompletableFuture chain: it holds two context objects and an attempt
 * count, and each branch returns a future. Kind 0 follows a hearing detection write with an ear
 * scan write when the conditions allow; otherwise it passes the previous result on as an already
 * completed future. Any other kind compares a loaded video uri with the requested one, then either
 * completes with it or starts a reload with the attempt raised by one.
 */
package app.hearing2;

import android.net.Uri;

import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class FutureChainFunction implements Function {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int attempt;

    public FutureChainFunction(Object first, Object second, int attempt, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.attempt = attempt;
    }

    @Override
    public final Object apply(Object result) {
        switch (this.kind) {
            case 0:
                // After the hearing detection data was sent, send the ear scan data if supported
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.first;
                HearingEnhanceDataDTO hearingEnhanceDataDTO = (HearingEnhanceDataDTO) this.second;
                int dataAttempt = this.attempt;
                // All three must hold: ear scan support, non-null ear scan data, and a status of 0
                // in the previous result. The cast assumes the incoming result is a
                // SetCommandResult.
                if (hearingEnhancementListFragment.viewModel.isEarScanSupported() && hearingEnhanceDataDTO.getEarScanData() != null && ((SetCommandResult) result).getSetCommandStatus() == 0) {
                    app.utils.Logger2.debug("HearingEnhancementListFragment", "sendProcessHearingDetectionData send success, start sendProcessEarScanData");
                    HearingEnhancementViewModel hearingEnhancementViewModel = hearingEnhancementListFragment.viewModel;
                    // The returned future takes the place of the first result, so later stages see
                    // the outcome of the ear scan write. It is sent to the stored earAddress with
                    // 3 and the same attempt count.
                    return hearingEnhancementViewModel.setHearingEnhanceData(hearingEnhancementViewModel.earAddress, 3, dataAttempt, hearingEnhanceDataDTO.getEarScanData());
                }
                return CompletableFuture.completedFuture((SetCommandResult) result);
            default:
                // Loads the video again until the loaded uri matches the requested one
                MelodyVideoAnimationView melodyVideoAnimationView = (MelodyVideoAnimationView) this.first;
                Uri uri = (Uri) this.second;
                int videoAttempt = this.attempt;
                Uri loadedUri = (Uri) result;
                Objects.requireNonNull(melodyVideoAnimationView);
                // Each mismatch reloads with attempt + 1, so a first call at attempt 0 reloads at
                // 1, then 2. This function puts no cap on the attempts.
                return uri.equals(loadedUri) ? CompletableFuture.completedFuture(uri) : melodyVideoAnimationView.loadVideoUri(uri, videoAttempt + 1);
        }
    }
}
