/*
 * Sets the progress value of the horizontal progress bar inside an AlertDialog's window, logging
 * each call and doing nothing when the window or the bar is absent.
 */
package app.widget

import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.ixlalor.twspods.R
import app.utils.Logger2

object ProgressDialogs {
    @JvmStatic
    fun setProgress(dialog: AlertDialog, i: Int) {
        Logger2.info("MelodyProgressSpinnerDialog", "setProgress progress=$i")
        val bar = if (dialog.window != null) {
            dialog.window!!.findViewById<COUIHorizontalProgressBar>(R.id.progress)
        } else {
            null
        }
        bar?.progress = i
    }
}
