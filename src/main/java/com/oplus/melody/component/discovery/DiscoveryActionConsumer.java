/*
 * Shared Consumer instances used as callbacks: some change a View's visibility, several log
 * whether a device command reported success, and one marks a connected device card as
 * disconnected. Each public static field is a single instance with a fixed kind, and accept
 * switches on that kind to pick both the cast and the action. For the command results, a status of
 * 0 is success and any other status is logged as a warning or an error, depending on the branch.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import app.hearing2.EarScanFragment;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import app.hearing2.HearingEnhancementDetectingFragment;

import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * One Consumer class whose behaviour is chosen by kind: 0 and 1 make a View visible, 2 to 4 log
 * the result of a stop command, 5 hides a View, 6 resets a connected device card, 7 to 10 log the
 * result of a hearing-detection command. Any kind other than 0 to 3 and 5 to 10 falls to the
 * hearing-detection branch. The kind chosen at construction decides how the argument is cast, so
 * each shared instance must only receive its own argument type.
 */
public final class DiscoveryActionConsumer implements Consumer {
    public static final DiscoveryActionConsumer HIDE_VIEW;
    public static final DiscoveryActionConsumer PAUSE_NODE;
    public static final DiscoveryActionConsumer RESET_CONNECTION;
    public static final DiscoveryActionConsumer STOP_AUDITION;
    public static final DiscoveryActionConsumer STOP_DETECTION;
    public static final DiscoveryActionConsumer STOP_EAR_SCAN;
    public static final DiscoveryActionConsumer STOP_EAR_SCAN_V2;
    public static final DiscoveryActionConsumer STOP_HEARING_DETECTION;
    public static final DiscoveryActionConsumer SWITCH_NODE;
    public static final DiscoveryActionConsumer VISIBLE;
    public static final DiscoveryActionConsumer VISIBLE_ALT;
    /**
     * Set once in the constructor; because the constructor is public, kinds outside those of the
     * static fields are possible, and they all reach the default branch.
     */
    public final int kind;

    static {
        VISIBLE = new DiscoveryActionConsumer(0);
        VISIBLE_ALT = new DiscoveryActionConsumer(1);
        STOP_EAR_SCAN = new DiscoveryActionConsumer(2);
        STOP_AUDITION = new DiscoveryActionConsumer(3);
        // Kind 4 has no case in accept, so this instance runs the default branch and logs under
        // the HearingEnhancementDetectingFragmentV2 tag.
        STOP_HEARING_DETECTION = new DiscoveryActionConsumer(4);
        HIDE_VIEW = new DiscoveryActionConsumer(5);
        RESET_CONNECTION = new DiscoveryActionConsumer(6);
        STOP_EAR_SCAN_V2 = new DiscoveryActionConsumer(7);
        PAUSE_NODE = new DiscoveryActionConsumer(8);
        STOP_DETECTION = new DiscoveryActionConsumer(9);
        SWITCH_NODE = new DiscoveryActionConsumer(10);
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
                // The cast succeeds on null and throws ClassCastException for any other type, so
                // this instance must only be given SetCommandResult values.
                SetCommandResult setCommandResult = (SetCommandResult) obj;
                // Names the fragment whose stop command this is; the value itself is unused.
                Class<?> scanState = EarScanFragment.class;
                // Only this branch checks for null explicitly; in the other result branches a null
                // argument fails at getSetCommandStatus instead.
                Intrinsics.checkNotNullParameter(setCommandResult, "setCommandState");
                if (setCommandResult.getSetCommandStatus() == 0) {
                    Logger2.debug("EarScanFragment", "stopEarScan send success...");
                    return;
                } else {
                    Logger2.error("EarScanFragment", "stopEarScan send, setCommandState:" + setCommandResult);
                    return;
                }
            case 3:
                SetCommandResult setCommandResult2 = (SetCommandResult) obj;
                float[] frequencies = HearingEnhancementDetectCompleteFragment.FREQUENCY_ARRAY;
                if (setCommandResult2.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectCompleteFragment", "stopAudition send success...");
                    return;
                }
                // A failed stop of the audition is logged as a warning, while the stop branches
                // for kinds 2, 7 and 9 and the default branch log failures as errors.
                Logger2.warning("HearingEnhancementDetectCompleteFragment", "stopAudition send, setCommandState:" + setCommandResult2);
                return;
            case 5:
                ((View) obj).setVisibility(8);
                return;
            case 6:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // Only devices whose connection exists and is CONNECTED are changed; a null
                // connection or any other state returns with no update.
                if (deviceInfo.getConnection() != null && deviceInfo.getConnection().getConnectState() == ConnectState.CONNECTED) {
                    Logger2.verbose("EarDeviceCardViewModel", "resetDevicesConnectState device " + deviceInfo.getMacAddress(), null);
                    // The card's connection is replaced with a DISCONNECTED one, and updateDevice
                    // then publishes the changed DeviceInfo so the stored device reflects the
                    // reset.
                    deviceInfo.setConnection(new Connection(ConnectState.DISCONNECTED, 0L, 0L));
                    com.oplus.mydevices.sdk.DeviceInfoManager2.INSTANCE.updateDevice(deviceInfo);
                    return;
                }
                return;
            case 7:
                SetCommandResult scanResult = (SetCommandResult) obj;
                if (scanResult.getSetCommandStatus() == 0) {
                    Logger2.debug("EarScanFragmentV2", "stopEarScan send success...");
                    return;
                } else {
                    Logger2.error("EarScanFragmentV2", "stopEarScan send, setCommandState:" + scanResult);
                    return;
                }
            case 8:
                SetCommandResult pauseResult = (SetCommandResult) obj;
                int pauseNode = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                if (pauseResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "pauseCurrentNode send success...");
                    return;
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragment", "pauseCurrentNode send, setCommandState:" + pauseResult);
                    return;
                }
            case 9:
                SetCommandResult stopResult = (SetCommandResult) obj;
                int stopNode = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                if (stopResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "stopHearingDetection send success...");
                    return;
                } else {
                    Logger2.error("HearingEnhancementDetectingFragment", "stopHearingDetection send, setCommandState:" + stopResult);
                    return;
                }
            case 10:
                SetCommandResult switchResult = (SetCommandResult) obj;
                if (switchResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo send success...");
                    return;
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo send, setCommandState:" + switchResult);
                    return;
                }
            // Reached by kind 4 and by any kind without a case; the argument must be a
            // SetCommandResult.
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
