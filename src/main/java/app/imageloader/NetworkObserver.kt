/*
 * Tracks connectivity and forwards memory-trim events for an image loader that it holds only
 * weakly. The constructor picks a real ConnectivityNetworkMonitor only when isOnline is true, a
 * ConnectivityManager exists and ACCESS_NETWORK_STATE is granted, and otherwise uses the no-op
 * monitor. It then seeds the online flag and registers for component callbacks. Each callback
 * first checks the loader, and once the loader has been garbage-collected the observer shuts
 * itself down, unregistering its callbacks and stopping the monitor exactly once.
 */
package app.imageloader

import android.Manifest
import android.content.ComponentCallbacks2
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import coil.RealImageLoader
import app.network.ConnectivityNetworkMonitor
import app.network.NetworkMonitor
import app.util.NoOpNetworkMonitor
import coil.util.log
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "NetworkObserver"

class NetworkObserver(
    imageLoader: RealImageLoader,
    private val context: Context,
    isOnline: Boolean
) : ComponentCallbacks2, NetworkMonitor.StateListener {

    /**
     * Weak, so this observer, which is registered with the Context, does not keep the loader
     * alive.
     */
    private val imageLoaderRef = WeakReference(imageLoader)
    private val observer: NetworkMonitor
    private val shutdown = AtomicBoolean(false)

    @Volatile
    private var online: Boolean

    init {
        val logger = imageLoader.logger

        observer = when (isOnline) {
            false -> NoOpNetworkMonitor
            true -> {
                val connectivityManager = context.getSystemService<ConnectivityManager>()
                val hasPermission = connectivityManager != null &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED

                if (connectivityManager == null || !hasPermission) {
                    // Warns only when a logger exists and its level is WARN or lower; a null
                    // logger skips the message.
                    if (logger?.level.let { it != null && it <= Log.WARN }) {
                        logger?.log(TAG, Log.WARN, "Unable to register network observer.", null)
                    }
                    NoOpNetworkMonitor
                } else {
                    try {
                        // Construction can throw, and any Exception is logged before falling back
                        // to the no-op monitor.
                        ConnectivityNetworkMonitor(connectivityManager, this)
                    } catch (e: Exception) {
                        logger?.log(TAG, RuntimeException("Failed to register network observer.", e))
                        NoOpNetworkMonitor
                    }
                }
            }
        }

        online = observer.isConnected()
        context.registerComponentCallbacks(this)
    }

    override fun onStateChanged(isOnline: Boolean) {
        val imageLoader = imageLoaderRef.get() ?: return shutdown()
        online = isOnline
        val logger = imageLoader.logger
        if (logger?.level?.let { it <= Log.INFO } == true) {
            val status = if (isOnline) "ONLINE" else "OFFLINE"
            logger?.log(TAG, Log.INFO, status, null)
        }
    }

    fun shutdown() {
        // getAndSet makes shutdown run once, even when several callbacks call it concurrently.
        if (shutdown.getAndSet(true)) return
        context.unregisterComponentCallbacks(this)
        observer.shutdown()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (imageLoaderRef.get() == null) {
            shutdown()
        }
    }

    /**
     * Low memory is handled as the most severe trim level.
     */
    override fun onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE)
    }

    override fun onTrimMemory(level: Int) {
        val imageLoader = imageLoaderRef.get() ?: return shutdown()
        // The strong cache, the weak cache and the bitmap pool are all trimmed with the same
        // level.
        imageLoader.memoryCache.strongMemoryCache.trimMemory(level)
        imageLoader.memoryCache.weakMemoryCache.trimMemory(level)
        imageLoader.bitmapPool.trimMemory(level)
    }
}
