/*
 * Forwards ear-capability changes to CheckConnectedState. When capability becomes ready while the
 * stored connectState is 2 and the machine is not idle, it posts enter_check_connected_state (3)
 * after 150 ms, which sends CheckConnectedState on to the in-ear check.
 */
package app.playtone;

import app.utils.Logger;

public final class EarCapabilityListenerAdapter implements PlayToneStateMachine.EarCapabilityListener {

    public final PlayToneStateMachine.CheckConnectedState checkConnectedState;

    public EarCapabilityListenerAdapter(PlayToneStateMachine.CheckConnectedState checkConnectedState) {
        this.checkConnectedState = checkConnectedState;
    }

    @Override // app.playtone.PlayToneStateMachine.EarCapabilityListener
    public final void onEarCapabilityChange(boolean isReady) {
        PlayToneStateMachine.CheckConnectedState checkConnectedState = this.checkConnectedState;
        StringBuilder message = new StringBuilder("CheckConnectedState onEarCapabilityChange isReady is ");
        message.append(String.valueOf(isReady));
        message.append(", connectionState = ");
        message.append(checkConnectedState.stateMachine.connectState);
        Logger.d(PlayToneStateMachine.TAG, message.toString());
        // A change to not-ready, or a ready signal while not connected, is only logged.
        if (isReady && checkConnectedState.stateMachine.connectState == 2 && !checkConnectedState.stateMachine.isIdle()) {
            checkConnectedState.stateMachine.sendMessageDelayed(3, 150L);
        }
    }
}
