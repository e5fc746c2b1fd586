/*
 * Handles messages sent to a messenger server by their what code. 1001 removes and unregisters the
 * observer stored under one key, 1002 stops listening for a process id and checks the main
 * process, 1003 flushes the log, and 1004 ends this process. Handled codes return true and any
 * other code returns false. Codes 1001 and 1002 send an empty reply as an acknowledgement.
 */
package com.oplus.melody.alive

import android.os.Bundle
import android.os.Message
import android.os.Process
import app.executor.MessengerServerHelper
import app.executor.ThreadPools
import app.utils.Logger2
import app.lifecycle.LifecycleObserverBase
import kotlin.system.exitProcess

class MelodyMessengerServerHandler : LifecycleObserverBase() {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1001 -> {
                // The key is arg1 and the bundle's "value" int joined by "_"; arg1 7 and value 3
                // give "7_3".
                val key = msg.arg1.toString() + "_" + msg.data.getInt("value")
                Logger2.d("MelodyMessengerServerHelper", "stopListenByKey key=$key")
                var listener: Any? = null
                // The removal holds a lock on the observers map, so other code that locks the same
                // map cannot change it during the removal.
                synchronized(MessengerServerHelper.observers) {
                    listener = MessengerServerHelper.observers.remove(key)
                }
                if (listener != null) {
                    // The unregister runs on the IO executor, so the reply below is sent without
                    // waiting for it.
                    ThreadPools.IoExecutorHolder.executor.execute {
                        MessengerServerHelper.unregisterListener(listener)
                    }
                }
                MessengerServerHelper.reply(msg, Bundle())
            }
            1002 -> {
                Logger2.d("MelodyMessengerServerHelper", "killSelf fg")
                MessengerServerHelper.stopListenByPid(msg.arg1)
                MessengerServerHelper.checkKillMainProcess()
                MessengerServerHelper.reply(msg, Bundle())
            }
            1003 -> Logger2.flush()
            1004 -> {
                Logger2.d("MelodyMessengerServerHelper", "safelyExit")
                // The process is killed at once, so exitProcess and the return below are not
                // reached in the normal case.
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
            else -> return false
        }
        return true
    }
}
