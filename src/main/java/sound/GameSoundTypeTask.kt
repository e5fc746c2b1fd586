/*
 * A queued Runnable that clears its own map entry, then sends the command.
 */
package sound

import com.oplus.melody.alive.component.gamesound.GameSoundManager
import repository.gamesound.GameSoundRepository

/**
 * The delayed command of GameSoundManager.scheduleGameSoundType: switches one game sound type of
 * an earphone on or off, once no newer request for the same address and type replaced it.
 */
class GameSoundTypeTask(
    private val address: String,
    private val type: Int,
    private val enable: Boolean,
    private val manager: GameSoundManager
) : Runnable {
    override fun run() {
        // The key is the address with the type appended. Two-argument remove deletes it only while
        // it still maps to this task, so a newer task stays.
        manager.mDelayedTasks.remove(address + type, this)
        val future = GameSoundRepository.getInstance().setGameSoundTypeEnable(address, type, enable)
        // Kept so that SoundDisconnectTask can cancel it when the earphone disconnects.
        manager.mPendingFuture = future
        future.thenAccept { GameSoundManager.SoundTypeResultCallback(it) }
    }
}
