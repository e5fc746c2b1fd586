/*
 * Forwards connection-state callbacks to an EarScanFragment and calls handleDisconnected for every
 * state other than 2.
 */
package app.hearing2

/**
 * Method reference for EarScanFragment.onConnectStateChanged.
 */
class ConnectStateHandler(private val receiver: Any?) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        val fragment: EarScanFragment = this.receiver as EarScanFragment
        val state = p1
        if (state != 2) {
            fragment.handleDisconnected()
        }
    }
}
