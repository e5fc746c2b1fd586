/*
 * Reports whether any network with internet capability exists. The constructor registers a
 * callback for internet-capable networks, and each availability or loss event recomputes the state
 * and passes it to the listener. shutdown unregisters that callback.
 */
package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

@SuppressLint("MissingPermission")
class ConnectivityNetworkMonitor(
    val connectivityManager: ConnectivityManager,
    val listener: NetworkMonitor.StateListener
) : NetworkMonitor {

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            dispatchState(this@ConnectivityNetworkMonitor, network, true)
        }

        override fun onLost(network: Network) {
            dispatchState(this@ConnectivityNetworkMonitor, network, false)
        }
    }

    /**
     * Registration happens during construction, so the listener can be called as soon as the
     * object exists.
     */
    init {
        val builder = NetworkRequest.Builder()
        val request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    /**
     * Returns false when there are no networks or none reports internet capability.
     */
    override fun isConnected(): Boolean {
        var connected = false
        for (network in connectivityManager.allNetworks) {
            if (hasInternetCapability(network)) {
                connected = true
                break
            }
        }
        return connected
    }

    fun hasInternetCapability(network: Network): Boolean {
        // A null capabilities result counts as no internet.
        return connectivityManager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    companion object {
        @JvmStatic
        fun dispatchState(monitor: ConnectivityNetworkMonitor, network: Network, isUpdatingNetwork: Boolean) {
            var connected = false
            for (entry in monitor.connectivityManager.allNetworks) {
                // The changed network's capabilities may not be updated yet, so use the reported state for it
                if (if (entry == network) isUpdatingNetwork else monitor.hasInternetCapability(entry)) {
                    connected = true
                    break
                }
            }
            monitor.listener.onStateChanged(connected)
        }
    }
}
