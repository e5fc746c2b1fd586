/*
 * Function for thenCompose chains that may follow a successful hearing-data command with an
 * ear-scan command. Both kinds send the second command only when the view model reports ear-scan
 * support, the fragment holds earScanData and the previous SetCommandResult has status 0. Kind 0
 * sends type 2 with id 0, logged as the stop-audition follow-up. Any other kind sends type 3 with
 * the fragment's detectionId, logged as the detection-data follow-up. Otherwise the earlier result
 * is passed on unchanged.
 */
package app.hearing2;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

public final class CommandChainFunction implements Function {
    public final int kind;
    public final HearingEnhancementDetectCompleteFragment fragment;

    public CommandChainFunction(HearingEnhancementDetectCompleteFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                HearingEnhancementDetectCompleteFragment f = fragment;
                SetCommandResult result = (SetCommandResult) obj;
                // A future is returned on both paths, which lets this function be used with
                // thenCompose.
                CompletableFuture future;
                if (f.viewModel.isEarScanSupported() && f.earScanData != null && result.getSetCommandStatus() == 0) {
                    Logger2.info("HearingEnhancementDetectCompleteFragment",
                            "stopAudition send success , and then start to send stop ear scan audition...");
                    HearingEnhancementViewModel viewModel = f.viewModel;
                    // Stop request to the ear address: type 2 with id 0, plus the current
                    // earScanData.
                    future = viewModel.setHearingEnhanceData(viewModel.earAddress, 2, 0, f.earScanData);
                } else {
                    // On a failed status or without ear-scan data, the original result is wrapped,
                    // so the next stage still sees the first command's outcome.
                    future = CompletableFuture.completedFuture(result);
                }
                return future;
            }
            default: {
                HearingEnhancementDetectCompleteFragment f = fragment;
                SetCommandResult result = (SetCommandResult) obj;
                CompletableFuture future;
                if (f.viewModel.isEarScanSupported() && f.earScanData != null && result.getSetCommandStatus() == 0) {
                    Logger2.info("HearingEnhancementDetectCompleteFragment",
                            "sendProcessHearingDetectionData send success , and then start to sendProcessEarScanData...");
                    HearingEnhancementViewModel viewModel = f.viewModel;
                    // Same conditions as kind 0, but this sends type 3 tagged with the current
                    // detectionId.
                    future = viewModel.setHearingEnhanceData(viewModel.earAddress, 3, f.detectionId, f.earScanData);
                } else {
                    future = CompletableFuture.completedFuture(result);
                }
                return future;
            }
        }
    }
}
