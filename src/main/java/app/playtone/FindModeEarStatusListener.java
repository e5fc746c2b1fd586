/*
 * Watches ear status while the find-mode tone plays. As soon as at least one earbud reports being
 * in an ear, it sends message 108 to the play-tone state machine through the enter-find-mode state
 * it was built with. A null status is only logged.
 */
package app.playtone;

import app.finddevice.EarStatusListener;
import app.utils.Logger;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

/**
 * Stops the tone (108) when an earbud is put in while it plays.
 */
public final class FindModeEarStatusListener implements EarStatusListener {
    public final PlayToneStateMachine.EnterFindModeState enterFindModeState;

    public FindModeEarStatusListener(PlayToneStateMachine.EnterFindModeState enterFindModeState) {
        this.enterFindModeState = enterFindModeState;
    }

    @Override
    public void onEarStatusChanged(EarStatusDTO earStatus) {
        Logger.d(PlayToneStateMachine.TAG, "EnterFindModeState onEarStatusChanged " + earStatus);
        if (earStatus != null && earStatus.leastOneInEar()) {
            this.enterFindModeState.stateMachine.sendStateMessage(108);
        }
    }
}
