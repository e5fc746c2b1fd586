/*
 * Plays two sample sounds in response to the guide's command statuses. The sample files arrive
 * through the view model, and the first one starts as soon as they are resolved. Each status then
 * pauses, resumes, or switches samples on the shared ObtaTixLoader player. Audio focus is
 * requested before each start or resume and is abandoned only on release. Lifecycle event 1 stops
 * and releases the player, while event 0 only pauses it.
 */
package app.control

import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import app.utils.AppContext
import app.utils.AudioFocusHelper
import common.CommonUtils
import app.utils.Logger2
import app.utils.ObtaTixLoader
import wellevel.CommandStatus
import wellevel.WelleVelViewModel
import java.io.File

class WelleVelSoundController : DetailLifecycleListener() {

    private var sample1File: File? = null
    private var sample2File: File? = null
    private var soundStatus: Int = 0

    override fun onLifecycleChanged(i: Int) {
        when (i) {
            0 -> pausePlay()
            1 -> {
                stopPlay()
                releasePlay()
            }
        }
    }

    override fun onStatusChanged(commandStatus: CommandStatus) {
        Logger2.verbose("WelleVelSoundStatus", "onStatusChanged: ${commandStatus.operation}")
        soundStatus = commandStatus.operation
        // Operations 2 and 7 mirror each other: with status 0, op 2 switches to sample 2 and op 7
        // switches to sample 1; with status 2, each starts the opposite sample. Unlisted
        // operations and statuses leave playback unchanged.
        when (commandStatus.operation) {
            0 -> {
                when (commandStatus.operationStatus) {
                    0 -> pausePlay()
                    2 -> resumePlay()
                }
            }
            1 -> if (commandStatus.operationStatus == 0) {
                resumePlay()
            }
            2 -> {
                when (commandStatus.operationStatus) {
                    0 -> {
                        stopPlay()
                        startPlay(sample2File)
                    }
                    2 -> startPlay(sample1File)
                }
            }
            3, 4 -> if (commandStatus.operationStatus == 2) {
                resumePlay()
            }
            7 -> {
                when (commandStatus.operationStatus) {
                    0 -> {
                        stopPlay()
                        startPlay(sample1File)
                    }
                    2 -> startPlay(sample2File)
                }
            }
        }
    }

    override fun bindViewModel(owner: LifecycleOwner, vm: WelleVelViewModel) {
        super.bindViewModel(owner, vm)
        // Each new resource value re-resolves both files against its rootPath and restarts
        // playback with sample 1; a null value passes null names and a null path to
        // getResourceFile.
        vm.sampleResources.observe(owner) {
            val context = AppContext.getContext()
            sample1File = CommonUtils.getResourceFile(context, it?.sample1, it?.rootPath)
            sample2File = CommonUtils.getResourceFile(context, it?.sample2, it?.rootPath)
            startPlay(sample1File)
        }
    }

    /**
     * media player pausePlay
     */
    private fun pausePlay() {
        Logger2.verbose("WelleVelSoundStatus", "pausePlay: ")
        ObtaTixLoader.instance.pause()
    }

    /**
     * release media player
     */
    private fun releasePlay() {
        Logger2.verbose("WelleVelSoundStatus", "releasePlay: ")
        val instance = ObtaTixLoader.instance
        // Stop is skipped for an inactive player, but focus is abandoned and the player is
        // released either way.
        if (instance.isActive) {
            instance.stop()
        }
        AudioFocusHelper.getInstance().abandonFocus()
        instance.release()
    }

    /**
     * Resume audio player
     */
    private fun resumePlay() {
        Logger2.verbose("WelleVelSoundStatus", "resumePlay: ")
        AudioFocusHelper.getInstance().requestFocus()
        val instance = ObtaTixLoader.instance
        val player = instance.player
        // only a player left in state 3 is started again
        if (player != null && instance.state == 3) {
            instance.state = 2
            ObtaTixLoader.startPlayer(player)
        }
    }

    /**
     * sound player
     */
    private fun startPlay(file: File?) {
        Logger2.verbose("WelleVelSoundStatus", "startPlay: ${file?.name}")
        // Focus is requested even when file is null, and in that case nothing else happens.
        AudioFocusHelper.getInstance().requestFocus()
        if (file != null) {
            val instance = ObtaTixLoader.instance
            // The previous player is stopped before a new MediaPlayer replaces it on the loader.
            instance.stop()
            val mediaPlayer = MediaPlayer()
            instance.player = mediaPlayer
            try {
                mediaPlayer.setDataSource(AppContext.getContext(), Uri.fromFile(file))
                // Preparation is asynchronous, and the loader's onPrepared receives the player
                // with true once it is ready. If setDataSource throws, the error is only logged
                // and the new player stays assigned.
                instance.player?.prepareAsync()
                instance.player?.setLooping(false)
                instance.player?.setOnPreparedListener { instance.onPrepared(it, true) }
                instance.player?.setOnCompletionListener(null)
            } catch (e: Exception) {
                Logger2.error("MelodyMediaPlayer", "createPlayer error: ", e)
            }
        }
    }

    /**
     * stop sound player
     */
    private fun stopPlay() {
        Logger2.verbose("WelleVelSoundStatus", "stopPlay: ")
        ObtaTixLoader.instance.stop()
    }
}
