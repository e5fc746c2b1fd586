/*
 * Adapts an Int state callback onto EarScanFragmentV2, calling onConnectStateLost for every value
 * other than 2.
 */
package app.hearing2

/**
 * Method reference for EarScanFragmentV2.onConnectStateChanged.
 */
class ConnectStateCallbackRef(private val receiver: Any) : (Int) -> Unit {
    override fun invoke(value: Int) {
        val fragment = receiver as EarScanFragmentV2
        if (value != 2) fragment.onConnectStateLost()
    }
}
