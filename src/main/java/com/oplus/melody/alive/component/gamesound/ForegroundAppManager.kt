/*
 * Tracks which app is in the foreground by polling the top activity, and tells each registered
 * listener when one of its watched packages enters or leaves the foreground. Each listener is
 * stored with the package list it cares about. Registering a listener runs a check at once, and
 * the check then reschedules itself on the main handler every second while any listener remains.
 * Unregistering only removes the entry, so polling stops at the next tick that finds the map
 * empty.
 */
package com.oplus.melody.alive.component.gamesound

import app.executor.ThreadPools
import app.utils.Logger
import tools.ToastUtils
import java.util.concurrent.ConcurrentHashMap

class ForegroundAppManager {
    private val listeners = ConcurrentHashMap<ForegroundListener, List<String>>()
    private var foregroundPackage: String = ""

    object SingletonHolder {
        val INSTANCE: ForegroundAppManager = ForegroundAppManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ForegroundAppManager = SingletonHolder.INSTANCE
    }

    // Polls the foreground app once a second while any listener is registered.
    private val checkTask: Runnable = Runnable {
        // A null top activity leaves foregroundPackage unchanged and fires no callbacks, but
        // polling still continues.
        val packageName: String? = ToastUtils.getTopActivity()?.packageName
        if (packageName != null) {
            if (packageName != foregroundPackage) {
                // A listener watching both the old and new package gets onAppBackground for the old
                // one before onAppForeground for the new one.
                for ((key, value) in listeners) {
                    if (value.contains(foregroundPackage)) {
                        key.onAppBackground(foregroundPackage)
                    }
                    if (value.contains(packageName)) {
                        key.onAppForeground(packageName)
                    }
                }
                foregroundPackage = packageName
            }
        }
        if (listeners.size > 0) {
            // Removing the queued task first keeps a single pending check, even when
            // registerListener triggers a run while one is already scheduled.
            ThreadPools.MainAndSerialExecutors.mainHandler.removeCallbacks(checkTask)
            ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(checkTask, 1000)
        } else {
            Logger.d("ForeAppManager", "exit check")
        }
    }

    interface ForegroundListener {
        fun onAppForeground(packageName: String)
        fun onAppBackground(packageName: String)
    }

    fun checkForegroundApp() {
        checkTask.run()
    }

    fun registerListener(listener: ForegroundListener, packageNames: List<String>) {
        // A repeat registration is ignored, so a listener's package list can only change after it
        // is unregistered.
        if (listeners.containsKey(listener)) {
            return
        }
        Logger.d(
            "ForeAppManager",
            "startListener " + listener.hashCode() + " size:" + listeners.size
        )
        listeners[listener] = packageNames
        // This also restarts polling if it had stopped.
        checkForegroundApp()
    }

    fun unregisterListener(listener: ForegroundListener) {
        if (!listeners.containsKey(listener)) {
            return
        }
        Logger.d(
            "ForeAppManager",
            "stopListener " + listener.hashCode() + " size:" + listeners.size
        )
        listeners.remove(listener)
    }
}
