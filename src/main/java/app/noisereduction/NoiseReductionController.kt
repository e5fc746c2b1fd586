package app.noisereduction

import android.content.Context
import android.view.View
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO
import noisereduction.OpsReductionVO

/**
 * Controller of a noise-reduction row: it owns the row's view, to which the outcome of a mode
 * click is posted (DispatchFunction case 9).
 */
class NoiseReductionController(@JvmField val mContext: Context, private val view: View) {

    /** Outcome of a mode click on the controller's row; a failure is posted as ActionRunnable kind 3. */
    class NoiseReductionCallback(@JvmField val controller: NoiseReductionController)

    companion object {
        @JvmStatic
        fun getView(controller: NoiseReductionController): View = controller.view

        /*
         * The members below serve the failed-click rollback (indicator a_2 kind 2), which no caller
         * in the tree creates; nothing shows the device or state a controller holds.
         */
        @JvmStatic
        fun getDevice(controller: NoiseReductionController): OpsReductionVO? =
            throw IllegalStateException("NoiseReductionController.getDevice is not written")

        @JvmStatic
        fun getCurrentState(controller: NoiseReductionController): Any? =
            throw IllegalStateException("NoiseReductionController.getCurrentState is not written")

        @JvmStatic
        fun applyState(controller: NoiseReductionController, state: Any?, modes: List<*>?, info: NoiseReductionInfoDTO?, index: Int) {
            throw IllegalStateException("NoiseReductionController.applyState is not written")
        }
    }
}
