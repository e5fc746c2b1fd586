/*
 * Takes ear status updates for the play-tone state machine that owns the check-in-ear state. A
 * null status is ignored; any real one cancels the pending message 102 and moves the machine on
 * with state message 1 or 4.
 */
package app.playtone;

import app.finddevice.EarStatusListener;
import app.finddevice.PlayToneCallback;
import app.utils.Logger;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

/**
 * Decides the in-ear check once the status is known: with an earbud worn the run ends with code 0
 * (the screen asks before playing), otherwise find mode is entered.
 */
public final class CheckInEarStatusListener implements EarStatusListener {
    public final PlayToneStateMachine.CheckInEarState checkInEarState;

    public CheckInEarStatusListener(PlayToneStateMachine.CheckInEarState checkInEarState) {
        this.checkInEarState = checkInEarState;
    }

    @Override
    public void onEarStatusChanged(EarStatusDTO earStatus) {
        PlayToneStateMachine stateMachine = this.checkInEarState.stateMachine;
        Logger.d(PlayToneStateMachine.TAG, "CheckInEarState onEarStatusChanged " + earStatus);
        if (earStatus == null) {
            return;
        }
        // Cleared before deciding, so a pending 102 cannot fire once the status has settled the
        // check.
        stateMachine.removeMessages(102);
        if (earStatus.leastOneInEar()) {
            PlayToneCallback callback = stateMachine.callback;
            if (callback != null) {
                // The callback is optional; state message 1 is sent whether or not one is set.
                callback.onPlayFinished(0, PlayToneStateMachine.isConnected(stateMachine));
            }
            stateMachine.sendStateMessage(1);
        } else {
            stateMachine.sendStateMessage(4);
        }
    }
}
