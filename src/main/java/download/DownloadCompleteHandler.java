/*
 * Works as a Function in future chains, with the constructor flag choosing one of three callbacks
 * and deciding how the two stored objects and the incoming result are cast. Flag 0 turns a fetched
 * ResourceFile into a download through DressRepository. Flag 1 handles a failed usage-enhancement
 * request on the activity. Any other flag follows a hearing-enhancement command with an ear scan
 * step. Each case casts without checks, so the constructor arguments must match the types that
 * flag expects.
 */
package download;

import android.os.Bundle;

import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementViewModel;
import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import db.ResourceFile;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import app.executor.MelodyException;

public final class DownloadCompleteHandler implements Function {
    public final int mFlag;
    public final Object mA;
    public final Object mB;

    public DownloadCompleteHandler(Object a, Object b, int flag) {
        this.mFlag = flag;
        this.mA = a;
        this.mB = b;
    }

    @Override // java.util.function.Function
    public final Object apply(Object result) {
        switch (this.mFlag) {
            case 0:
                // Repository lambda: download the resource described by the fetched info
                DressRepository repo = (DressRepository) this.mA;
                String type = (String) this.mB;
                ResourceFile resourceFile = (ResourceFile) result;

                Objects.requireNonNull(repo);
                // A null info means the lookup found nothing, so throwing here fails the composed
                // future with code 404 before any download starts without a url.
                if (resourceFile == null) {
                    throw MelodyException.newExceptionWithCode("NOT FOUND", 404);
                }
                // The resource is stored under the type string given as the second constructor
                // argument and checked against the reported SHA-256.
                return repo.downloadRemoteFile(type, resourceFile.getResourceUrl(), resourceFile.getSha256(), null);
            case 1:
                // Activity lambda: throwable handling for usage enhancement
                HearingEnhancementActivity activity = (HearingEnhancementActivity) this.mA;
                Bundle bundle = (Bundle) this.mB;
                // In this case the incoming result is the failure cause, so it fits a stage that
                // receives a Throwable.
                Throwable throwable = (Throwable) result;
                int req = HearingEnhancementActivity.REQUEST_CODE;
                Objects.requireNonNull(activity);
                Logger2.error("HearingEnhancementActivity", "getUsageEnhanceEntityFuture cancel or exception: " + throwable);
                // The case returns null, so the stage completes normally once the failure has been
                // passed to the activity.
                activity.onUsageEnhanceFailed(bundle);
                return null;
            default:
                // Fragment lambda: start ear scan sequence after initial command
                HearingEnhancementDetectCompleteFragment stateHandler = (HearingEnhancementDetectCompleteFragment) this.mA;
                List ear = (List) this.mB;
                SetCommandResult setCommandResult = (SetCommandResult) result;
                CompletableFuture future;
                // All three conditions must hold to go on: ear scan support, scan data present and
                // a command status of 0. Otherwise the else branch passes the original result on
                // unchanged.
                if (stateHandler.viewModel.isEarScanSupported() && stateHandler.earScanData != null && setCommandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectCompleteFragment", "startAudition send success , and then start to send start ear scan audition...");
                    // When isListEmpty reports the ear list empty, an empty byte array is sent in
                    // place of the stored scan data. The address and the values 1 and 0 are the
                    // same in both branches.
                    if (app.utils.Logger2.isListEmpty(ear)) {
                        HearingEnhancementViewModel viewModel = stateHandler.viewModel;
                        future = viewModel.setHearingEnhanceData(viewModel.earAddress, 1, 0, new byte[0]);
                    } else {
                        HearingEnhancementViewModel viewModel = stateHandler.viewModel;
                        future = viewModel.setHearingEnhanceData(viewModel.earAddress, 1, 0, stateHandler.earScanData);
                    }
                } else {
                    // Wrapping the result in a completed future keeps the return value a future in
                    // every branch.
                    future = CompletableFuture.completedFuture(setCommandResult);
                }
                return future;
        }
    }
}
