/*
 * Applies a VelriVioState to the activity's switch: the switch is enabled only while the device is
 * connected, and then it is checked to match whether the feature is on.
 */
package velrivio

import app.utils.Logger2
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import kotlin.jvm.internal.FunctionReference

/**
 * Bound reference to the activity's onVelriVioStatusChanged. invoke runs that logic directly
 * against the receiver.
 */
class VelriVioStatusHandler(receiver: ControlAutoVolumeActivity) :
    FunctionReference(1, receiver, ControlAutoVolumeActivity::class.java,
                      "onVelriVioStatusChanged", "onVelriVioStatusChanged(Lvelrivio/VelriVioState;)V", 0), Function1<VelriVioState, Any?> {
    override fun invoke(state: VelriVioState) {
        val activity = receiver as ControlAutoVolumeActivity
        // The on flag is logged even while disconnected.
        Logger2.debug("VelriVioActivity", "onVelriVioStatusChanged: " + state.isVelriVioOn)
        if (state.isConnected) {
            activity.mVelriVioSwitch.isEnabled = true
            activity.mVelriVioSwitch.isChecked = state.isVelriVioOn
        } else {
            // When disconnected, isChecked keeps its earlier value; only the enabled state
            // changes.
            activity.mVelriVioSwitch.isEnabled = false
        }
    }
}
