package app.hearing2

import kotlin.jvm.internal.FunctionReferenceImpl

class ConnectStateHandler(p0: Any?) : FunctionReferenceImpl(
    1,
    p0,
    EarScanFragment::class.java,
    "onConnectStateChanged",
    "onConnectStateChanged(I)V",
    0
), Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        val fragment: EarScanFragment = this.receiver as EarScanFragment
        val state = p1
        // Any state other than 2 counts as disconnected, including intermediate states.
        if (state != 2) {
            fragment.handleDisconnected()
        }
    }
}
