/*
 * Applies a SetCommandResult to the fragment's mRealTime switch: status 0 sets it to enabled, and
 * any other status sets it to the opposite state.
 */
package spine.health

import com.oplus.melody.model.repository.earphone.SetCommandResult
import kotlin.jvm.internal.Lambda
import toast.ToastUtils

class RealTimeSwitchCallback(
    val fragment: SpineHealthFragment,
    val enabled: Boolean
) : Lambda<Unit>(
    1
), (SetCommandResult) -> Unit {
    override fun invoke(result: SetCommandResult) {
        if(result.setCommandStatus == (0)){
           this.fragment.mRealTime.setChecked(this.enabled)
        }else {
            // Example: enabled true with status 5 leaves the switch unchecked and toasts the 5.
            this.fragment.mRealTime.setChecked(!this.enabled)
            ToastUtils.showToast(this.fragment.requireContext(),
                "设置失败 " + result.setCommandStatus
            )
        }
    }
}
