package app.noisereduction

import android.content.Context
import android.view.View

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
    }
}
