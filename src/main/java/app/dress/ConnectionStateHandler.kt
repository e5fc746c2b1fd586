/*
 * Reacts to connection state changes reported for CustomDressActivity by logging each value. When
 * the reported state is 3, it closes the activity, and any other value only gets logged.
 */
package app.dress

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import app.utils.Logger2
import kotlin.jvm.internal.FunctionReference

class ConnectionStateHandler(receiver: Any) : FunctionReference(1, receiver, CustomDressActivity::class.java, "onConnectionStateChange", "onConnectionStateChange(I)V", 0), Function1<Int, Any?> {
    override fun invoke(state: Int): Any? {
        val activity = this.receiver as CustomDressActivity
        Logger2.debug("CustomDressActivity", "onConnectionStateChange = " + state)
        if (state == 3) {
            activity.finish()
        }
        return Unit
    }
}
