/*
 * Callback that receives the result of setting the auto volume mode. A null result or a non-zero
 * status is only logged. A zero status is logged and reported through AppTrackHelper.trackFunClick
 * with the activity's product id, its address, the earphone version and the enabled flag as "1" or
 * "0".
 */
package velrivio

import app.track.AppTrackHelper
import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.EarphoneHelper
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.earphone.SetCommandResult
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import kotlin.jvm.internal.Lambda

/**
 * Arity 1 matches the single SetCommandResult argument.
 */
class VelriVioModeCallback(activity: ControlAutoVolumeActivity, enabled: Boolean) : Lambda<Unit>(1),
    Function1<SetCommandResult?, Unit> {

    private val enabled: Boolean

    private val activity: ControlAutoVolumeActivity

    init {
        this.activity = activity
        this.enabled = enabled
    }

    override fun invoke(setCommandResult: SetCommandResult?) {
        if (setCommandResult == null || setCommandResult.setCommandStatus != 0) {
            Logger2.debug("VelriVioActivity", "set auto volume mode failed ")
            return
        } else {
            Logger2.debug("VelriVioActivity", "set auto volume mode succeed ")
            val address = activity.mAddress
            // The view model has to be set up before the product name is looked up.
            activity.mVelriVioVM
            // The earphone is looked up by address at the moment the callback runs, so the version
            // reported is whatever the repository holds then.
            AppTrackHelper.trackFunClick(
                activity.mProductId, address, EarphoneHelper.getVersion(
                    EarphoneRepository.getInstance().getEarphone(address)
                ),
                33,
                (if (enabled) 1 else 0).toString()
            )
        }
    }
}
