/*
 * Handles the result of a game-sound enable command for GameSetFragment. On status 0 it posts a UI
 * update to the fragment's view, logs success and records a click event with the earphone version
 * and the new state as "1" or "0". Any other status is only logged.
 */
package app.gamemode

import app.track.AppTrackHelper
import app.triangle.sync.MultiActionRunnable
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.SetCommandResult
import kotlin.jvm.internal.Lambda

class GameSoundEnableCallback(
    val fragment: GameSetFragment,
    val address: String,
    val macAddress: String,
    val enable: Boolean,
) : Lambda<Unit>(1), (SetCommandResult) -> Unit {

    override fun invoke(result: SetCommandResult) {
        if (result.setCommandStatus == 0) {
            // Nothing is posted when the fragment has no view.
            fragment.view?.post(MultiActionRunnable(fragment, enable, 5))
            Logger2.info("GameSetFragment", "setGameSoundEnable succeed ")
            val trackAddress = address
            val trackMacAddress = macAddress
            val viewModel = fragment.mGameSetVM
            AppTrackHelper.trackFunClick(trackAddress, trackMacAddress, EarphoneHelper.getVersion(viewModel.getEarphone(trackMacAddress)), 45, if (enable) "1" else "0")
        } else {
            Logger2.info("GameSetFragment", "setGameSoundEnable failed ")
        }
    }
}
