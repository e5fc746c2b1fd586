package com.oplus.melody.component.discovery;

import android.view.View;

import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import hearing.EarScanFragmentV2;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.utils.Logger2;

import java.util.function.Consumer;

/**
 * One Consumer class covers six unrelated actions. The kind chosen at construction decides how the
 * argument is cast, so each shared instance must only receive its own argument type.
 */
public final class DiscoveryActionConsumer implements Consumer {
    public static final DiscoveryActionConsumer HIDE_VIEW;
    public static final DiscoveryActionConsumer PAUSE_NODE;
    public static final DiscoveryActionConsumer RESET_CONNECTION;
    public static final DiscoveryActionConsumer STOP_DETECTION;
    public static final DiscoveryActionConsumer STOP_EAR_SCAN;
    public static final DiscoveryActionConsumer SWITCH_NODE;
    public final int kind;

    static {
        // The kind values must match the switch cases below. SWITCH_NODE relies on the default
        // branch, so any kind other than 0 to 4 acts as a node switch.
        HIDE_VIEW = new DiscoveryActionConsumer(0);
        RESET_CONNECTION = new DiscoveryActionConsumer(1);
        STOP_EAR_SCAN = new DiscoveryActionConsumer(2);
        PAUSE_NODE = new DiscoveryActionConsumer(3);
        STOP_DETECTION = new DiscoveryActionConsumer(4);
        SWITCH_NODE = new DiscoveryActionConsumer(5);
    }

    public DiscoveryActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((View) obj).setVisibility(8);
                return;
            case 1:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // Only devices that are currently connected are rewritten as disconnected. A null
                // connection or any other state leaves the device untouched.
                if (deviceInfo.getConnection() != null && deviceInfo.getConnection().getConnectState() == ConnectState.CONNECTED) {
                    Logger2.verbose("EarDeviceCardViewModel", "resetDevicesConnectState device " + deviceInfo.getMacAddress(), null);
                    // The replacement connection carries zeroed numeric fields instead of the
                    // previous connection's values.
                    deviceInfo.setConnection(new Connection(ConnectState.DISCONNECTED, 0L, 0L));
                    com.oplus.mydevices.sdk.a_2.d.h(deviceInfo);
                    return;
                }
                return;
            case 2:
                SetCommandResult scanResult = (SetCommandResult) obj;
                int scanState = EarScanFragmentV2.DEFAULT_STATE;
                // Status 0 means the command was sent successfully. Any other status is only
                // logged and is not retried.
                if (scanResult.getSetCommandStatus() == 0) {
                    Logger2.debug("EarScanFragmentV2", "stopEarScan send success...");
                    return;
                } else {
                    Logger2.error("EarScanFragmentV2", "stopEarScan send, setCommandState:" + scanResult);
                    return;
                }
            case 3:
                SetCommandResult pauseResult = (SetCommandResult) obj;
                int pauseNode = HearingEnhancementDetectingFragment.DEFAULT_NODE;
                if (pauseResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "pauseCurrentNode send success...");
                    return;
                } else {
                    // A failed pause is logged as a warning, while a failed stop is logged as an
                    // error.
                    Logger2.warn("HearingEnhancementDetectingFragment", "pauseCurrentNode send, setCommandState:" + pauseResult);
                    return;
                }
            case 4:
                SetCommandResult stopResult = (SetCommandResult) obj;
                int stopNode = HearingEnhancementDetectingFragment.DEFAULT_NODE;
                if (stopResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "stopHearingDetection send success...");
                    return;
                } else {
                    Logger2.error("HearingEnhancementDetectingFragment", "stopHearingDetection send, setCommandState:" + stopResult);
                    return;
                }
            default:
                SetCommandResult switchResult = (SetCommandResult) obj;
                if (switchResult.getSetCommandStatus() == 0) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo send success...");
                    return;
                } else {
                    Logger2.warn("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo send, setCommandState:" + switchResult);
                    return;
                }
        }
    }
}
