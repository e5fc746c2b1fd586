/*
 * Turns each reported connection state into the next state-machine message while the play-tone
 * machine checks the earphone connection. It reads the machine's earCapabilityReady flag and idle
 * flag, and does nothing once the machine is idle.
 */
package app.playtone;

import app.executor.ThreadPools;
import app.finddevice.FindDeviceConnectRunnable;
import app.finddevice.FindDeviceFragment;
import app.finddevice.PlayToneCallback;
import app.finddevice.ValueListener;
import app.utils.Logger;

public final class CheckConnectedConnectionListener implements ValueListener {

    public final PlayToneStateMachine.CheckConnectedState checkConnectedState;

    public CheckConnectedConnectionListener(PlayToneStateMachine.CheckConnectedState checkConnectedState) {
        this.checkConnectedState = checkConnectedState;
    }

    @Override // app.finddevice.ValueListener
    public final void onValueChanged(int connectionState) {
        PlayToneStateMachine.CheckConnectedState checkConnectedState = this.checkConnectedState;
        StringBuilder message = new StringBuilder("CheckConnectedState onConnectionStateChange state is ")
                .append(connectionState).append(", isEarCapabilityReady = ");
        message.append(checkConnectedState.stateMachine.earCapabilityReady);
        Logger.d(PlayToneStateMachine.TAG, message.toString());
        // State 2 is what isConnected treats as connected. With capability ready,
        // enter_check_connected_state (3) is re-sent after 150 ms so CheckConnectedState can move
        // on; otherwise change_to_connecting_msg (101) is sent.
        if (connectionState == 2) {
            if (checkConnectedState.stateMachine.earCapabilityReady) {
                if (!checkConnectedState.stateMachine.isIdle()) {
                    checkConnectedState.stateMachine.sendMessageDelayed(3, 150L);
                }
            } else if (!checkConnectedState.stateMachine.isIdle()) {
                checkConnectedState.stateMachine.sendStateMessage(101);
            }
        } else if (connectionState == 1) {
            if (!checkConnectedState.stateMachine.isIdle()) {
                checkConnectedState.stateMachine.sendStateMessage(101);
            }
        } else if (!checkConnectedState.stateMachine.isIdle()) {
            checkConnectedState.stateMachine.sendStateMessage(1);
            PlayToneCallback callback = checkConnectedState.stateMachine.callback;
            if (callback != null) {
                ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(
                        new FindDeviceConnectRunnable((FindDeviceFragment.ConnectHandler) callback, 0));
            }
        }
    }
}
