/*
 * Publishes whether the screen is interactive. The receiver reacts to screen on and off
 * broadcasts, and the repository then reads PowerManager.isInteractive and dispatches that value
 * through a ControlPresenter. powerManager has to be set before broadcasts arrive, because while
 * it is null each event is dropped without dispatching anything.
 */
package app.mydevice.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import app.lifecycle.LifecycleObserverBase
import app.network2.ControlPresenter
import app.utils.Logger2

object ScreenStateRepository : LifecycleObserverBase() {

    private const val TAG = "ScreenStateRepository"

    val screenStateReceiver = ScreenStateReceiver()
    val screenStateLiveData = ControlPresenter<Boolean>()
    var powerManager: PowerManager? = null

    class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            Logger2.debug(
                TAG,
                "Receive action ${intent.action}"
            )
            when (intent.action) {
                Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF -> {
                    // Both actions take one path because the dispatched value comes from
                    // PowerManager, not from the action.
                    handleScreenStateChange(ScreenStateRepository)
                }
            }
        }

    }

    private fun handleScreenStateChange(repository: ScreenStateRepository) {
        powerManager?.let {
            val isScreenInteractive = it.isInteractive
            Logger2.debug(
                TAG,
                "handleScreenStateChange isInteractive = $isScreenInteractive"
            )
            screenStateLiveData.dispatchValue(it.isInteractive)
        }
    }
}
