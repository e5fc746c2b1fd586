/*
 * Observes tone state updates and maps them onto the view model's progress view and a pending
 * future. Progress states move the bar within the startValue to endValue range. The finish state
 * cancels the download in ObtaTixSource and completes the future normally or with a coded
 * MelodyException. Any other state fails the future.
 */
package obtatix;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.model.repository.obtatix.ToneStateInfoDTO;

import java.util.concurrent.CompletableFuture;

import app.executor.MelodyException;
import app.common2.StringUtils;
import app.ui.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class UpgradeStateObserver implements Observer {

    public final ObtaTixViewModel2 owner;
    public final int startValue;
    public final int endValue;
    public final CancellableDressFuture future;

    public UpgradeStateObserver(ObtaTixViewModel2 obtaTixViewModel2, int startValue, int endValue, CancellableDressFuture cancellableDressFuture) {
        this.owner = obtaTixViewModel2;
        this.startValue = startValue;
        this.endValue = endValue;
        this.future = cancellableDressFuture;
    }

    @Override
    public final void onChanged(Object value) {
        int errorCode;
        int start = this.startValue;
        int end = this.endValue;
        ToneStateInfoDTO toneStateInfoDTO = (ToneStateInfoDTO) value;
        ObtaTixViewModel2 obtaTixViewModel2 = this.owner;
        CompletableFuture completableFuture = this.future;
        Intrinsics.checkNotNullParameter(obtaTixViewModel2, "this$0");
        Intrinsics.checkNotNullParameter(completableFuture, "$future");
        int upgradeState = toneStateInfoDTO.mUpgradeState;
        switch (upgradeState) {
            case 1048585:
                // State 1048585 puts the bar at startValue without touching the future.
                ToastUtils.setProgress(obtaTixViewModel2.progressView, start);
                return;
            case 1048586:
                // Scales the percent into the range: start 20, end 60 and 50 percent give (40 *
                // 50) / 100 + 20 = 40. Integer division truncates, so the bar moves in whole
                // steps.
                ToastUtils.setProgress(obtaTixViewModel2.progressView, ((end - start) * toneStateInfoDTO.mUpgradePercent) / 100 + start);
                return;
            case 1048587:
                ObtaTixSource.Companion holder = ObtaTixSource.Companion;
                // The download is cancelled before the status is checked, on success as well as on
                // failure.
                ObtaTixSource.getInstance().cancelDownload();
                int finishStatus = toneStateInfoDTO.mUpgradeFinishStatus;
                // Finish status 0 completes the future with the string ok; every other status
                // fails it.
                if (finishStatus == 0) {
                    completableFuture.complete("ok");
                    return;
                }
                // Status 8 or 9 maps to code 1001, 10 to 1002, 16 to 1003 and any other status to
                // 0; the message carries the raw status.
                if (finishStatus != 16) {
                    switch (finishStatus) {
                        case 8:
                        case 9:
                            errorCode = 1001;
                            break;
                        case 10:
                            errorCode = 1002;
                            break;
                        default:
                            errorCode = 0;
                            break;
                    }
                } else {
                    errorCode = 1003;
                }
                completableFuture.completeExceptionally(MelodyException.newExceptionWithCode(StringUtils.newBuilder("error status ").append(toneStateInfoDTO.mUpgradeFinishStatus).toString(), errorCode));
                return;
            default:
                // Any unrecognised state fails the future. Later updates cannot change its
                // outcome, because a CompletableFuture completes only once.
                completableFuture.completeExceptionally(MelodyException.newException(StringUtils.newBuilder("error state ").append(toneStateInfoDTO.mUpgradeState).toString()));
                return;
        }
    }
}
