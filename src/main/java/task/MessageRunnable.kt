/*
 * One Runnable class for several deferred actions, chosen by kind when it runs; target and
 * argument are cast to the types that kind needs.
 */
package task

import android.os.Bundle
import app.common.ToastUtils
import app.utils.AppContext

/**
 * Deferred sends posted to the triangle handler; [kind] selects what is done with [target] and
 * [argument].
 */
class MessageRunnable(private val target: Any?, private val argument: Any?, private val kind: Int) : Runnable {
    override fun run() {
        // An unknown kind throws rather than being ignored.
        when (kind) {
            // The collected triangle parameters go to the earphone at this address.
            14 -> ToastUtils.sendBundle(AppContext.context, target as String, argument as Bundle)
            else -> throw IllegalStateException("unknown kind $kind")
        }
    }
}
