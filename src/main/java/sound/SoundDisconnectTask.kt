/*
 * Cancels the manager's pending game sound command, allowing interruption, and clears the field;
 * with nothing pending it only writes null.
 */
package sound

import com.oplus.melody.alive.component.gamesound.GameSoundManager

/**
 * Runs after an earphone of GameSoundManager disconnects: the command still pending for it can no
 * longer complete, so it is cancelled.
 */
class SoundDisconnectTask(private val manager: GameSoundManager) : Runnable {
    override fun run() {
        manager.mPendingFuture?.cancel(true)
        manager.mPendingFuture = null
    }
}
