/*
 * Lets the game settings screen observe earphone and game-sound state and send commands through
 * the earphone and game-sound repositories. The state getters dedupe the earphone stream for one
 * address, map each record to a view object and dedupe again. Closing game sound takes one of
 * three command paths.
 */
package app.gamemode

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import activity.BaseViewModel
import app.utils.AppConfig2
import app.utils.AppContext
import app.utils.Logger2
import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SetCommandResult
import repository.gamesound.GameSoundRepository
import java.util.concurrent.CompletableFuture
import java.util.function.Function

class GameSetViewModel : BaseViewModel() {

    fun getEarphone(macAddress: String): EarphoneDTO? {
        return EarphoneRepository.getInstance().getEarphone(macAddress)
    }

    fun getGameModeState(address: String): LiveData<GameModeState> {
        // The first dedupe skips building a new object for an unchanged record; the second drops
        // mapped values that compare equal.
        return Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)), { GameModeState(it) }))
    }

    fun getGameSoundState(address: String): LiveData<GameModeVO> {
        return Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address)), { GameModeVO(it) }))
    }

    fun getGameSoundInfo(address: String): LiveData<GameSoundInfo> {
        return GameSoundRepository.getInstance().observeGameSoundInfo(address)
    }

    fun safeCloseGameSound(
        address: String,
        lowLatencyDisabled: Boolean,
    ): CompletableFuture<SetCommandResult> {
        Logger2.debug("GameSetViewModel", "safeCloseGameSound lowLatencyDisabled:" + lowLatencyDisabled)
        val context = AppContext.context
        // Touches AppConfig2 before the package check; the value itself is not used.
        val names = AppConfig2.names
        // For this package name, only the main game mode is switched off, with no follow-up
        // command.
        return if ("com.ixlalor.twspods".equals(context.packageName)) {
            EarphoneRepository.getInstance()
                .setGameMode(address, 40, false, false)
        } else if (lowLatencyDisabled) {
            EarphoneRepository.getInstance()
                .setGameMode(address, 40, false, false)
                .thenCompose(Function { result: SetCommandResult ->
                    Logger2.debug("GameSetViewModel", "safeCloseGameSound main setResult:" + result.setCommandStatus)
                    // The second command runs only when the first reports status 0; otherwise the
                    // first result is wrapped in an already completed future, so callers get a
                    // single SetCommandResult either way.
                    return@Function if (result.setCommandStatus == 0) {
                        EarphoneRepository.getInstance().setGameMode(address, 6, true, false)
                    } else CompletableFuture<SetCommandResult>().also { it.complete(result) }
                })
        } else {
            // With low latency not disabled, this calls setGameSoundTypeEnabled with type 0 and
            // enable true instead.
            setGameSoundTypeEnabled(address, 0, true)
        }
    }

    fun setGameSoundTypeEnabled(
        address: String,
        type: Int,
        enable: Boolean,
    ): CompletableFuture<SetCommandResult> {
        return GameSoundRepository.getInstance()
            .setGameSoundTypeEnable(address, type, enable)
            .whenComplete { _, _ ->
                GameSoundRepository.getInstance().requestGameSoundInfo(address)
            }
    }
}
