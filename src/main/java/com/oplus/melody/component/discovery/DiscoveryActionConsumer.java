package com.oplus.melody.component.discovery;

import android.view.View;

import hearing2.EarScanFragment;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.List;
import java.util.function.Consumer;

import checks.ParameterChecks;

/**
 * One Consumer class whose behaviour is chosen by kind: 0 and 1 make a View visible, 2 to 4 log
 * the result of a stop command. Any kind other than 0 to 3 falls to the hearing-detection branch.
 */
public final class DiscoveryActionConsumer implements Consumer {
    public static final DiscoveryActionConsumer STOP_AUDITION;
    public static final DiscoveryActionConsumer STOP_EAR_SCAN;
    public static final DiscoveryActionConsumer STOP_HEARING_DETECTION;
    public static final DiscoveryActionConsumer VISIBLE;
    public static final DiscoveryActionConsumer VISIBLE_ALT;
    public final int kind;

    static {
        VISIBLE = new DiscoveryActionConsumer(0);
        VISIBLE_ALT = new DiscoveryActionConsumer(1);
        STOP_EAR_SCAN = new DiscoveryActionConsumer(2);
        STOP_AUDITION = new DiscoveryActionConsumer(3);
        STOP_HEARING_DETECTION = new DiscoveryActionConsumer(4);
    }

    public DiscoveryActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((View) obj).setVisibility(0);
                return;
            case 1:
                ((View) obj).setVisibility(0);
                return;
            case 2:
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                // Reading this static forces EarScanFragment to load; the value itself is unused.
                int scanState = EarScanFragment.earScanState;
                // Throws if the result is null, before the status is read.
                ParameterChecks.checkNotNullParameter(setCommandResult, "setCommandState");
                // A status of 0 means the stop command was sent; any other status is logged as an
                // error with the full result.
                if (setCommandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("EarScanFragment", "stopEarScan send success...");
                    return;
                } else {
                    Logger2.error("EarScanFragment", "stopEarScan send, setCommandState:" + setCommandResult);
                    return;
                }
            case 3:
                SetCommandResult setCommandResult2 = (SetCommandResult) obj;
                // Unused read of a static field, which loads the fragment class.
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                if (setCommandResult2.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectCompleteFragment", "stopAudition send success...");
                    return;
                }
                // A failed audition stop is only a warning, unlike the ear-scan and detection
                // branches, which log errors.
                Logger2.warning("HearingEnhancementDetectCompleteFragment", "stopAudition send, setCommandState:" + setCommandResult2);
                return;
            // Covers kind 4 and any unexpected kind; the object must be a SetCommandResult or the
            // cast throws.
            default:
                SetCommandResult setCommandResult3 = (SetCommandResult) obj;
                List<Integer> list = HearingEnhancementDetectingFragment2.DETECT_VALUES;
                if (setCommandResult3.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "stopHearingDetection send success...");
                    return;
                }
                Logger2.error("HearingEnhancementDetectingFragmentV2", "stopHearingDetection send, setCommandState:" + setCommandResult3);
                return;
        }
    }
}
