/*
 * Builds rotating-spinner AlertDialogs and ties a dialog's spinner animation to its window.
 * bindAnimation starts the view with id progress when the decor view is attached and cancels it on
 * detach. createRotatingDialog picks a cancelable or non-cancelable style and returns the dialog
 * without showing it.
 */
package app.widget

import app.alertdialog.AdaptiveAlertDialogBuilder
import android.content.Context
import android.content.DialogInterface
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import com.ixlalor.twspods.R
import com.oplus.anim.EffectiveAnimationView
import app.utils.Logger2

object SpinnerDialogs {
    @JvmStatic
    fun bindAnimation(dialog: AlertDialog) {
        if (dialog.window != null && dialog.window!!.decorView != null) {
            val decorView = dialog.window!!.decorView
            val viewTreeObserver = decorView.viewTreeObserver
            // The listener stays registered, so the animation restarts on each attach and stops on
            // each detach.
            viewTreeObserver?.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {
                    val anim = dialog.findViewById<EffectiveAnimationView>(R.id.progress)
                    // The view is looked up on every attach, and a dialog without it is left
                    // alone.
                    anim?.playAnimation()
                }

                override fun onWindowDetached() {
                    val anim = dialog.findViewById<EffectiveAnimationView>(R.id.progress)
                    anim?.cancelAnimation()
                }
            })
        }
    }

    @JvmStatic
    fun createRotatingDialog(
        context: Context,
        isCancelable: Boolean,
        listener: DialogInterface.OnCancelListener?
    ): AlertDialog {
        Logger2.info("MelodyRotatingSpinnerDialog", "create cancelable=$isCancelable")
        // The cancelable flag selects the style and is also passed to setCancelable below.
        val style = if (isCancelable) R.style.COUIAlertDialog_Rotating_Cancelable else R.style.COUIAlertDialog_Rotating
        val builder = AdaptiveAlertDialogBuilder(context, style)
        builder.setOnCancelListener(listener)
        builder.setCancelable(isCancelable)
        val dialog = builder.create()
        return dialog
    }
}
