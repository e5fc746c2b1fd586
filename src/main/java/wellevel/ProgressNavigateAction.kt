/*
 * Reacts to the result of a set-command call. Only a non-null result with status 0 navigates to
 * "/control/guide/progress", passing on the activity's device details and route flag. It then
 * marks the activity as skipped and finishes it. Any other result, including null, does nothing.
 */
package wellevel

import com.oplus.melody.model.repository.earphone.SetCommandResult
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity
import ui.navigation.MelodyUiManager

class ProgressNavigateAction(private val activity: GuideEarDetectActivity) : Function1<SetCommandResult?, Unit> {

    override operator fun invoke(setCommandResult: SetCommandResult?) {
        if (setCommandResult != null && setCommandResult.setCommandStatus == 0) {
            val activity1 = activity
            MelodyUiManager.getInstance().resolveRoute("/control/guide/progress")
                .withParam("route_from", activity1.routeFrom)
                .putString("device_mac_info", activity1.mAddress)
                .putString("device_name", activity1.mDeviceName)
                .putString("product_id", activity1.productId)
                .putString("product_color", activity1.productColor)
                .putExtra("route_value3", activity1.routeFlag)
                .doNavigate(activity1, null, -1)
            // Set before finish so the activity can see it during its own teardown.
            this.activity.reportSkipped = true
            this.activity.finish()
        }
    }
}
