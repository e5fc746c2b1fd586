/*
 * Contract for network state checks, shutdown and connectivity change callbacks.
 */
package app.network

interface NetworkMonitor {

    fun isConnected(): Boolean

    fun shutdown()

    interface StateListener {
        fun onStateChanged(isConnected: Boolean)
    }
}
