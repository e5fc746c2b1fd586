/*
 * Process-wide RPC state: a single-thread executor that runs dispatched work in order, a listener
 * list and an optional service holder.
 */
package app.rpc

import rpcbase.RpcListener
import rpcbase.RpcServiceHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object RpcDispatcher {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmField
    val listeners: MutableList<RpcListener> = ArrayList()

    @JvmField
    var handler: RpcServiceHolder? = null
}
